package com.vallalin.client.Adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vallalin.client.Model.GoodsBean;
import com.vallalin.client.R;
import com.vallalin.client.Utils.ToastUtil;

import java.util.List;

/**
 * The cart rows: a check box per line (its state is the bean's isSelected), picture, name,
 * price, note and the quantity with reduce/add buttons. The two select-all boxes (checkout bar
 * and delete bar) follow the rows. Quantity changes, notes, deletions and selection changes go
 * to the fragment through the callbacks; the fragment reloads the cart after each change.
 * Call setContent and setData before the adapter is attached.
 */
public class ShoppingCartListAdapter extends BaseAdapter {
    private Activity mcontext;
    private CheckBox checkboxAll;
    private CheckBox cbAll;
    private List<GoodsBean> goodsBeanList;
    RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.img_alldefault).error(R.drawable.img_alldefault);

    /**
     * checkboxAll is the select-all box of the checkout bar, cbAll the one of the delete bar.
     * Tapping either selects or clears every row.
     */
    public void setContent(Activity context, CheckBox checkboxAll, CheckBox cbAll) {
        this.mcontext = context;
        this.checkboxAll = checkboxAll;
        this.cbAll = cbAll;
        View.OnClickListener allListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAll_none(((CheckBox) v).isChecked());
                checkAll();
            }
        };
        checkboxAll.setOnClickListener(allListener);
        cbAll.setOnClickListener(allListener);
    }

    /**
     * Keeps a reference to the caller's list; positions given to the callbacks index it.
     */
    public void setData(List<GoodsBean> goodsBeanList) {
        this.goodsBeanList = goodsBeanList;
        checkAll();
    }

    @Override
    public int getCount() {
        return goodsBeanList == null ? 0 : goodsBeanList.size();
    }

    @Override
    public GoodsBean getItem(int position) {
        return goodsBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Selects (true) or clears (false) every row, then asks for the totals of the selection.
     */
    public void checkAll_none(boolean isCheck) {
        if (goodsBeanList != null) {
            for (GoodsBean goodsBean : goodsBeanList) {
                goodsBean.setSelected(isCheck);
            }
        }
        notifyDataSetChanged();
        if (onSelectedListenersPiliangcart != null) {
            onSelectedListenersPiliangcart.onSelectedListenersPiliangcart();
        }
    }

    /**
     * Ticks both select-all boxes when every row is selected, else clears them.
     */
    public void checkAll() {
        boolean all = getCount() > 0;
        for (int i = 0; i < getCount(); i++) {
            if (!goodsBeanList.get(i).isSelected()) {
                all = false;
                break;
            }
        }
        checkboxAll.setChecked(all);
        cbAll.setChecked(all);
    }

    /**
     * Asks the fragment to delete every selected row in one request ("-3"); with no row selected
     * it only shows a toast.
     */
    public void deleteData() {
        for (int i = 0; i < getCount(); i++) {
            if (goodsBeanList.get(i).isSelected()) {
                if (onSelectedListenersdelcart != null) {
                    onSelectedListenersdelcart.onSelectedListenersdelcart("", "-3");
                }
                return;
            }
        }
        ToastUtil.show(mcontext, "请选择要删除的商品");
    }

    class ViewHolder {
        CheckBox cb_cartgood;
        ImageView iv_cartgoodimg;
        TextView tv_cartgoodname;
        TextView tv_cartgoodprice;
        TextView tv_cartbeizhu;
        ImageView iv_cartreduce;
        TextView tv_cartnum;
        ImageView iv_cartadd;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mcontext.getLayoutInflater().inflate(R.layout.item_shoppingcartlist, parent, false);
            holder = new ViewHolder();
            holder.cb_cartgood = (CheckBox) convertView.findViewById(R.id.cb_cartgood);
            holder.iv_cartgoodimg = (ImageView) convertView.findViewById(R.id.iv_cartgoodimg);
            holder.tv_cartgoodname = (TextView) convertView.findViewById(R.id.tv_cartgoodname);
            holder.tv_cartgoodprice = (TextView) convertView.findViewById(R.id.tv_cartgoodprice);
            holder.tv_cartbeizhu = (TextView) convertView.findViewById(R.id.tv_cartbeizhu);
            holder.iv_cartreduce = (ImageView) convertView.findViewById(R.id.iv_cartreduce);
            holder.tv_cartnum = (TextView) convertView.findViewById(R.id.tv_cartnum);
            holder.iv_cartadd = (ImageView) convertView.findViewById(R.id.iv_cartadd);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GoodsBean goodsBean = goodsBeanList.get(position);
        final String mark = goodsBean.getGoods_mark() == null ? "" : goodsBean.getGoods_mark();
        holder.cb_cartgood.setChecked(goodsBean.isSelected());
        holder.tv_cartgoodname.setText(goodsBean.getGoods_name());
        holder.tv_cartgoodprice.setText("￥" + goodsBean.getWholesale_price() + "/" + goodsBean.getEvery_unit());
        holder.tv_cartbeizhu.setText(mark.equals("") ? "添加备注" : "备注：" + mark);
        holder.tv_cartnum.setText(String.valueOf(goodsBean.getNumber()));
        Glide.with(mcontext).load(goodsBean.getThumb()).apply(options).into(holder.iv_cartgoodimg);

        holder.cb_cartgood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goodsBean.setSelected(holder.cb_cartgood.isChecked());
                checkAll();
                if (onSelectedListenersPiliangcart != null) {
                    onSelectedListenersPiliangcart.onSelectedListenersPiliangcart();
                }
            }
        });
        View.OnClickListener openGoods = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        };
        holder.iv_cartgoodimg.setOnClickListener(openGoods);
        holder.tv_cartgoodname.setOnClickListener(openGoods);
        holder.tv_cartbeizhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEditBeiZhuListeners != null) {
                    onEditBeiZhuListeners.onEditBeiZhuListeners(goodsBean.getWholesale_id(), goodsBean.getThumb(),
                            goodsBean.getGoods_name(), goodsBean.getWholesale_price(), goodsBean.getEvery_unit(), mark);
                }
            }
        });
        holder.tv_cartnum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEditListenersdelcart != null) {
                    onEditListenersdelcart.onEditListenersdelcart(goodsBean.getWholesale_id(), holder.tv_cartnum.getText().toString());
                }
            }
        });
        // The shown count changes at once; the bean keeps the old count until the cart reloads,
        // so a refused change is undone by notifyDataSetChanged.
        holder.iv_cartadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int result = Integer.parseInt(holder.tv_cartnum.getText().toString()) + 1;
                holder.tv_cartnum.setText(String.valueOf(result));
                if (onSelectedListenersaddcart != null) {
                    onSelectedListenersaddcart.onSelectedListenersaddcart(goodsBean.getWholesale_id(), "1", String.valueOf(result));
                }
            }
        });
        // Going below 1 or below start_num removes the line ("0"); otherwise the new count is sent.
        holder.iv_cartreduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int result = Integer.parseInt(holder.tv_cartnum.getText().toString());
                String num;
                if (result <= 1 || String.valueOf(result).equals(goodsBean.getStart_num())) {
                    num = "0";
                } else {
                    num = String.valueOf(result - 1);
                    holder.tv_cartnum.setText(num);
                }
                if (onSelectedListenersdelcart != null) {
                    onSelectedListenersdelcart.onSelectedListenersdelcart(goodsBean.getWholesale_id(), num);
                }
            }
        });
        return convertView;
    }

    //    条目点击的回调接口
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    //    购物车加数量的回调接口
    public interface OnSelectedListenersaddcart {
        /**
         * addnum is the increment ("1"), currentnum the new count.
         */
        void onSelectedListenersaddcart(String wholesale_id, String addnum, String currentnum);
    }

    //    购物车减数量的回调接口
    public interface OnSelectedListenersdelcart {
        /**
         * num is the new count, "0" to remove this line, or "-3" to remove every selected line.
         */
        void onSelectedListenersdelcart(String wholesale_id, String num);
    }

    //    备注的回调接口
    public interface OnEditBeiZhuListeners {
        void onEditBeiZhuListeners(String wholesale_id, String getThumb, String getGoods_name, String getWholesale_price, String getEvery_unit, String getGood_Mark);
    }

    //    修改数量的回调接口
    public interface OnEditListenersdelcart {
        void onEditListenersdelcart(String wholesale_id, String num);
    }

    //    选中状态变化的回调接口
    public interface OnSelectedListenersPiliangcart {
        void onSelectedListenersPiliangcart();
    }

    private OnItemClickListener onItemClickListener;
    private OnSelectedListenersaddcart onSelectedListenersaddcart;
    private OnSelectedListenersdelcart onSelectedListenersdelcart;
    private OnEditBeiZhuListeners onEditBeiZhuListeners;
    private OnEditListenersdelcart onEditListenersdelcart;
    private OnSelectedListenersPiliangcart onSelectedListenersPiliangcart;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnSelectedListenersaddcart(OnSelectedListenersaddcart onSelectedListenersaddcart) {
        this.onSelectedListenersaddcart = onSelectedListenersaddcart;
    }

    public void setOnSelectedListenersdelcart(OnSelectedListenersdelcart onSelectedListenersdelcart) {
        this.onSelectedListenersdelcart = onSelectedListenersdelcart;
    }

    public void setOnEditBeiZhuListeners(OnEditBeiZhuListeners onEditBeiZhuListeners) {
        this.onEditBeiZhuListeners = onEditBeiZhuListeners;
    }

    public void setOnEditListenersdelcart(OnEditListenersdelcart onEditListenersdelcart) {
        this.onEditListenersdelcart = onEditListenersdelcart;
    }

    public void setOnSelectedListenersPiliangcart(OnSelectedListenersPiliangcart onSelectedListenersPiliangcart) {
        this.onSelectedListenersPiliangcart = onSelectedListenersPiliangcart;
    }
}
