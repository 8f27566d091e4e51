/*
 * Binds a list of goods to an animated expandable list in which each group row is one goods item
 * and the child rows are its wholesale specs. A goods item with exactly one spec shows that spec's
 * price and add/reduce controls inside the group row and reports no children; items with several
 * specs show a price range and expand to one child row per spec. Quantities shown come from a cart
 * snapshot that getGroupView refreshes from the caller's cart list, or clears when the login key
 * is empty. An add or reduce click first changes the count text in the row and then reports the
 * spec, its id and the new amount through the add or delete callback. An add click also flies a
 * ball image from the button toward view_tag3 on a temporary layer over the window. setContent,
 * setData, setCartData, setkey and both listener setters must be called before the list asks for
 * views or a button is pressed.
 */
package com.vallalin.client.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vallalin.client.Model.GoodsBean;
import com.vallalin.client.Model.OfenBuyGoodsListModel;
import com.vallalin.client.R;
import com.vallalin.client.Utils.ToastUtil;
import com.vallalin.client.Utils.Utils;
import com.vallalin.client.View.views.AnimatedExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可折叠扩展的自定义ExpandableListView适配器
 */
public class OpenBuyLiurExGoodsListAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    /**
     * Activity used to inflate rows, run Glide, show toasts, reach the window decor view and read
     * the display width; setContent must set it before any row is built.
     */
    private Activity mcontext;
    /**
     * Caller's cart list; with a non-empty key it is copied into cartgoodsBeanLists on every group
     * bind, so it must be set before the key is set, because addAll of a null list throws
     * NullPointerException.
     */
    private List<GoodsBean> cartgoodslists;
    /**
     * Working copy of the cart shared by group and child rows. Child rows do not refresh it, so
     * they read whatever the most recent group bind copied.
     */
    private List<GoodsBean> cartgoodsBeanLists = new ArrayList<GoodsBean>();
    /**
     * Group data held by reference; changes the caller makes to this list appear at the next bind
     * without being copied.
     */
    private ArrayList<OfenBuyGoodsListModel> goodsBeanlistsss;
    /**
     * Glide options for the thumbnail: center crop, with the same default drawable used as
     * placeholder and as error image.
     */
    RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.img_alldefault).error(R.drawable.img_alldefault);

    /**
     * Holds the most recent layer made by setAnim; each call replaces it, and onAnimationEnd
     * removes layers through the ball's parent rather than through this field.
     */
    private ViewGroup anim_mask_layout;
    /**
     * Target view of the flying ball; only its window Y coordinate is used as the vertical end
     * point.
     */
    private View view_tag3;
    /**
     * List whose groups the expand/collapse button opens and closes with animation.
     */
    private AnimatedExpandableListView my_ExpandListView;
    /**
     * An empty key counts as not logged in: the cart snapshot is cleared and add/reduce clicks
     * only show a login toast. It starts as "" so the equals checks work before setkey is called;
     * passing null to setkey would make those checks throw.
     */
    private String key = "";

    /**
     * Stores the list without notifying the list view; the caller has to trigger a refresh after
     * changing data.
     */
    public void setData(ArrayList<OfenBuyGoodsListModel> goodsBeanlistsss) {
        this.goodsBeanlistsss = goodsBeanlistsss;
    }

    public void setkey(String key) {
        this.key = key;
    }

    /**
     * Must be non-null before a non-empty key is set, since getGroupView copies it with addAll.
     */
    public void setCartData(List<GoodsBean> cartgoodslists) {
        this.cartgoodslists = cartgoodslists;
    }

    /**
     * Sets the three views this adapter depends on; every row build and animation reads them.
     */
    public void setContent(Activity context, View view_tag3, AnimatedExpandableListView my_ExpandListView) {
        this.mcontext = context;
        this.view_tag3 = view_tag3;
        this.my_ExpandListView = my_ExpandListView;
    }

    @Override
    public int getGroupCount() {
        // Throws NullPointerException if setData has not been called yet.
        return goodsBeanlistsss.size();
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {

        // Returns 0 when the goods has exactly one spec, because getGroupView shows that spec
        // inline. For example, 3 specs give 3 children, 1 spec gives 0, and an empty spec list
        // gives 0 through the size branch.
        return goodsBeanlistsss.get(groupPosition).getWholesale().size() == 1 ? 0 : goodsBeanlistsss.get(groupPosition).getWholesale().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return goodsBeanlistsss.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the GoodsBean spec at childPosition in the group's wholesale list.
        return goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only the position inside the group is used as the id.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    //子项是否可选中
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    /**
     * One holder class for both row layouts: group rows fill the "big" fields plus tv_miaosu and
     * view_first, and child rows fill the child fields. The fields belonging to the other layout
     * stay null, so a holder is valid only for the layout that created it.
     */
    class ViewHolder {
        private TextView tv_biggoodname;
        private TextView tv_bigcurrentprice;
        private TextView tv_bigchutag;
        private TextView tv_bigdanwei;
        private TextView tv_biggoodsprice;
        private TextView tv_bigpjdanwei;
        private ImageView number_bigreduce;
        private ImageView number_bigadd;
        private TextView tv_bigstartnum;
        private TableRow tr_bigrow1;
        private TextView goods_bignums;
        private ImageView iv_number1;
        private ImageView iv_goodimg;
        private RelativeLayout rl_addsinglegood;
        private TextView tv_marketprice;
        private TextView tv_goodscurrentprice;
        private TextView tv_danwei;
        private TextView tv_goodsunilrice;
        private TextView goods_childnums;
        private ImageView number_childreduce;
        private ImageView number_childadd;
        private TextView tv_childstartnum;
        private TextView tv_pjdanwei;
        private TextView tv_chutag;
        private TextView tv_miaosu;
        private LinearLayout ll_bigtagshow;
        private TableRow rl_bigmjshow;
        private TextView tv_bigmjmiaosu;
        private TableRow rl_bigyajshow;
        private TextView tv_bigyajmiaosu;
        private LinearLayout ll_childtagshow;
        private TableRow rl_childmjshow;
        private TextView tv_mjmiaosu;
        private TableRow rl_childyajshow;
        private TextView tv_yajmiaosu;
        private View view_first;
    }

    // 组View的显示
    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflates the group layout and caches its views in the holder so recycled rows can
            // skip findViewById.
            convertView = mcontext.getLayoutInflater().inflate(R.layout.item_biggoodlist, null);
            holder.tv_biggoodname = (TextView) convertView.findViewById(R.id.tv_biggoodname);
            holder.iv_goodimg = convertView.findViewById(R.id.iv_goodimg);
            holder.tv_bigchutag = convertView.findViewById(R.id.tv_bigchutag);
            holder.tv_biggoodsprice = convertView.findViewById(R.id.tv_biggoodsprice);
            holder.tv_bigdanwei = convertView.findViewById(R.id.tv_bigdanwei);
            holder.iv_number1 = convertView.findViewById(R.id.iv_number1);
            holder.rl_addsinglegood = convertView.findViewById(R.id.rl_addsinglegood);
            holder.number_bigadd = convertView.findViewById(R.id.number_bigadd);
            holder.number_bigreduce = convertView.findViewById(R.id.number_bigreduce);
            holder.goods_bignums = convertView.findViewById(R.id.goods_bignums);
            holder.tr_bigrow1 = (TableRow) convertView.findViewById(R.id.tr_bigrow1);
            holder.tv_bigcurrentprice = (TextView) convertView.findViewById(R.id.tv_bigcurrentprice);
            holder.tv_bigpjdanwei = convertView.findViewById(R.id.tv_bigpjdanwei);
            holder.tv_bigstartnum = (TextView) convertView.findViewById(R.id.tv_bigstartnum);
            holder.tv_miaosu = convertView.findViewById(R.id.tv_miaosu);

            holder.ll_bigtagshow = convertView.findViewById(R.id.ll_bigtagshow);
            holder.rl_bigmjshow = convertView.findViewById(R.id.rl_bigmjshow);
            holder.tv_bigmjmiaosu = convertView.findViewById(R.id.tv_bigmjmiaosu);
            holder.rl_bigyajshow = convertView.findViewById(R.id.rl_bigyajshow);
            holder.tv_bigyajmiaosu = convertView.findViewById(R.id.tv_bigyajmiaosu);

            holder.view_first = convertView.findViewById(R.id.view_first);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //同步购物车数据，未登录时清空
        if (key.equals("")) {
            cartgoodsBeanLists.clear();
        } else {
            cartgoodsBeanLists.clear();
            cartgoodsBeanLists.addAll(cartgoodslists);
        }
        holder.tv_biggoodname.setText(goodsBeanlistsss.get(groupPosition).getGoods_name());
        // Hides the top separator on the first row only, so the list does not begin with a
        // divider.
        if (groupPosition == 0) {
            holder.view_first.setVisibility(View.GONE);
        } else {
            holder.view_first.setVisibility(View.VISIBLE);
        }
        // The thumbnail is reloaded on every bind because a recycled row may still hold the image
        // of a different goods item.
        Glide.with(mcontext)
                .load(goodsBeanlistsss.get(groupPosition).getThumb())
                .apply(options)
                .into(holder.iv_goodimg);
        //规格展开/收起按钮的点击事件
        holder.iv_number1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (my_ExpandListView.isGroupExpanded(groupPosition)) {
                    my_ExpandListView.collapseGroupWithAnimation(groupPosition);
                } else {
                    my_ExpandListView.expandGroupWithAnimation(groupPosition);
                }
            }
        });
        //先设置成多规格状态
        holder.iv_number1.setVisibility(View.VISIBLE);
        holder.rl_addsinglegood.setVisibility(View.GONE);
        holder.goods_bignums.setVisibility(View.INVISIBLE);
        holder.number_bigreduce.setVisibility(View.INVISIBLE);
        holder.tr_bigrow1.setVisibility(View.GONE);
        holder.tv_bigstartnum.setVisibility(View.GONE);
        //已购买的数量
        int add_number = 0;
        String mj_unit_price = "";
        String mj_wholesale_price = "";
        String Wholesale_id = "";
        //商品描述
        String miaoshu = goodsBeanlistsss.get(groupPosition).getBrief();
        if (!miaoshu.equals("")) {
            holder.tv_miaosu.setVisibility(View.VISIBLE);
            holder.tv_miaosu.setText(miaoshu);
        } else {
            holder.tv_miaosu.setVisibility(View.GONE);
        }
        // Single-spec goods: the one spec's tag, unit, prices and count controls appear directly
        // in the group row, and the expand button is hidden and made unclickable.
        if ((goodsBeanlistsss.get(groupPosition).getWholesale().size() == 1)) {
            //单规格
            holder.iv_number1.setClickable(false);
            holder.iv_number1.setVisibility(View.GONE);
            holder.rl_addsinglegood.setVisibility(View.VISIBLE);
            holder.tr_bigrow1.setVisibility(View.VISIBLE);
            holder.tv_bigchutag.setText(goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getP_tag());
            holder.tv_bigdanwei.setText(goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getEvery_unit());
            holder.tv_bigpjdanwei.setText(goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getPinjie());
            Wholesale_id = goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getWholesale_id();
            // Scans the whole cart snapshot for the spec's wholesale id. If several entries match,
            // the last one wins for both the count and the prices.
            for (int i = 0; i < cartgoodsBeanLists.size(); i++) {

                if (cartgoodsBeanLists.get(i).getWholesale_id().equals(Wholesale_id)) {
                    add_number = cartgoodsBeanLists.get(i).getNumber();
                }
                // For specs whose is_volume is "1", the prices to display are taken from the
                // matching cart entry instead of from the spec.
                if (goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getIs_volume().equals("1")) {
                    if (cartgoodsBeanLists.get(i).getWholesale_id().equals(Wholesale_id)) {
                        mj_wholesale_price = cartgoodsBeanLists.get(i).getWholesale_price();
                        mj_unit_price = cartgoodsBeanLists.get(i).getGoods_price();
                    }
                }
            }
            // Cart prices are used only when is_volume is "1" and the spec is already in the cart.
            // For example, is_volume "1" with a cart entry of number 3 and goods_price "9.5" shows
            // "￥9.5"; with number 0 the spec's own unit_price and wholesale_price are shown.
            if (goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getIs_volume().equals("1") && add_number > 0) {
                holder.tv_bigcurrentprice.setText("￥" + mj_unit_price);
                holder.tv_biggoodsprice.setText("￥" + mj_wholesale_price);
            } else {
                holder.tv_bigcurrentprice.setText("￥" + goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getUnit_price());
                holder.tv_biggoodsprice.setText("￥" + goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getWholesale_price());
            }

            // A positive cart count shows the reduce button and the count. Otherwise the count
            // text is set to "0", which the add handler reads as "not in cart yet".
            if (add_number > 0) {
                holder.number_bigreduce.setVisibility(View.VISIBLE);
                holder.goods_bignums.setVisibility(View.VISIBLE);
                holder.goods_bignums.setText(add_number + "");
            } else {
                holder.goods_bignums.setText("0");
            }
            // start_num must be an integer string, or Integer.valueOf throws
            // NumberFormatException. For example, start_num "5" with unit "X" shows "5X起批"; a
            // start_num of 1 or less hides the label.
            if (Integer.valueOf(goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getStart_num()) > 1) {
                holder.tv_bigstartnum.setVisibility(View.VISIBLE);
                holder.tv_bigstartnum.setText(goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getStart_num() + goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getUnit() + "起批");
            } else {
                holder.tv_bigstartnum.setVisibility(View.GONE);
            }
        } else {
            // Multi-spec goods: the count controls stay hidden and the row shows the goods-level
            // tag, price range and unit; specs are reached by expanding.
            holder.iv_number1.setClickable(true);
            holder.iv_number1.setVisibility(View.VISIBLE);
            holder.rl_addsinglegood.setVisibility(View.GONE);
            holder.goods_bignums.setVisibility(View.INVISIBLE);
            holder.number_bigreduce.setVisibility(View.INVISIBLE);
            holder.tr_bigrow1.setVisibility(View.GONE);
            holder.tv_bigstartnum.setVisibility(View.GONE);

            holder.tv_bigchutag.setText(goodsBeanlistsss.get(groupPosition).getP_tag());
            holder.tv_biggoodsprice.setText(goodsBeanlistsss.get(groupPosition).getPrice_range());
            holder.tv_bigdanwei.setText(goodsBeanlistsss.get(groupPosition).getEvery_unit());
        }
        // The tag area is shown when either tag applies: the volume flag is "1" or the package
        // price is above 0. package_price must parse as a double, or Double.valueOf throws.
        if ((goodsBeanlistsss.get(groupPosition).getWholesale().size() == 1)) {
            if (goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getIs_volume().equals("1") || (Double.valueOf(goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getPackage_price()) > 0)) {
                holder.ll_bigtagshow.setVisibility(View.VISIBLE);
            } else {
                holder.ll_bigtagshow.setVisibility(View.GONE);
            }
            if (goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getIs_volume().equals("1")) {
                holder.rl_bigmjshow.setVisibility(View.VISIBLE);
                holder.tv_bigmjmiaosu.setText(goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getVolume_title());
            } else {
                holder.tv_bigmjmiaosu.setText("");
                holder.rl_bigmjshow.setVisibility(View.GONE);
            }
            if (Double.valueOf(goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getPackage_price()) > 0) {
                holder.rl_bigyajshow.setVisibility(View.VISIBLE);
                // Builds the deposit line as "单件" + package name + "押金￥" + package price.
                holder.tv_bigyajmiaosu.setText("单件" + goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getPackage_name() + "押金￥" + goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getPackage_price());
            } else {
                holder.tv_bigyajmiaosu.setText("");
                holder.rl_bigyajshow.setVisibility(View.GONE);
            }
        } else {
            // Multi-spec rows hide both tag rows and clear their texts, so a recycled row does not
            // keep text from a single-spec item.
            holder.ll_bigtagshow.setVisibility(View.GONE);
            holder.tv_bigmjmiaosu.setText("");
            holder.rl_bigmjshow.setVisibility(View.GONE);
            holder.tv_bigyajmiaosu.setText("");
            holder.rl_bigyajshow.setVisibility(View.GONE);

        }
        // The icon follows the isExpanded flag passed in by the list, so it changes on the rebind
        // that follows an expand or collapse.
        if (isExpanded) {
            holder.iv_number1.setBackgroundResource(R.drawable.img_shouqi);
        } else {
            holder.iv_number1.setBackgroundResource(R.drawable.img_xuanguige);
        }


        //数量加
        ViewHolder finalHolder = holder;
        holder.number_bigadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When Utils.isNetworkAvailable returns 0, a toast is shown and neither the count
                // nor the cart callback changes; the login check below works the same way.
                if (Utils.isNetworkAvailable(mcontext) == 0) {
                    ToastUtil.show(mcontext,
                            "请连接网络");
                    return;
                }

                if (key.equals("")) {
                    ToastUtil.show(mcontext,
                            "请先登录");
                    return;
                }
                // Step reported to the add callback: "1", or start_num on the first add of a spec
                // with a minimum. For example, with start_num "6" and count "0", the text becomes
                // "6" and the callback gets number "6", goodsnumber "6"; the next click makes it
                // "7" and sends number "1", goodsnumber "7".
                String addnumtag = "1";
                // A count of "0" is the first add: the reduce button appears with the show
                // animation and the count jumps straight to the minimum.
                if (finalHolder.goods_bignums.getText().toString().equals("0")) {
                    finalHolder.number_bigreduce.setAnimation(getShowAnimation());
                    finalHolder.number_bigreduce.setVisibility(View.VISIBLE);
                    finalHolder.goods_bignums.setVisibility(View.VISIBLE);
                    if (Integer.valueOf(goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getStart_num()) > 1) {
                        finalHolder.goods_bignums.setText(goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getStart_num());
                        addnumtag = goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getStart_num();
                    } else {
                        finalHolder.goods_bignums.setText("1");
                    }

                } else {
                    String number = finalHolder.goods_bignums.getText().toString().trim();
                    // An empty count text is left unchanged, but the ball animation and the
                    // callback below still run.
                    if (!TextUtils.isEmpty(number)) {
                        int result = Integer.parseInt(number);
                        result++;
                        finalHolder.goods_bignums.setText(String.valueOf(result));
                    }

                }

                // These coordinates are only logged; the ball's starting point comes from the
                // clicked view below.
                int[] add_location = new int[2];
                finalHolder.number_bigadd.getLocationInWindow(add_location);
                for (int i = 0; i < add_location.length; i++) {
                    Log.i("fyg", String.valueOf(add_location[i]));
                }

                int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
                view.getLocationInWindow(start_location);// 这是获取购买按钮的在屏幕的X、Y坐标（这也是动画开始的坐标）

                ImageView ball = new ImageView(mcontext);// 动画用的小球

                ball.setImageResource(R.drawable.img_number3);// 设置小球的图片
                // setAnim adds a new layer to the decor view for this click; the layer is removed
                // when its animation ends.
                setAnim(ball, start_location);// 开始执行动画

                // The add callback must be set before any click, since it is called without a null
                // check; it receives the spec, its wholesale id, the step and the new displayed
                // total.
                onSelectedListenersaddcart.onSelectedListenersaddcart(goodsBeanlistsss.get(groupPosition).getWholesale().get(0),
                        goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getWholesale_id(), addnumtag, finalHolder.goods_bignums.getText().toString());

            }
        });
        //数量减
        holder.number_bigreduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isNetworkAvailable(mcontext) == 0) {
                    ToastUtil.show(mcontext,
                            "请连接网络");
                    return;
                }
                if (key.equals("")) {
                    ToastUtil.show(mcontext,
                            "请先登录");
                    return;
                }
                // Reduce reads the displayed count; an empty text does nothing at all, not even
                // the callback.
                String number = finalHolder.goods_bignums.getText().toString();
                if (!TextUtils.isEmpty(number)) {
                    int result = Integer.parseInt(number);

                    // Going below 1 removes the spec: the controls hide with the exit animation,
                    // the count returns to "0", and the callback gets "-2" instead of a count.
                    if (result == 1) {
                        finalHolder.number_bigreduce.setAnimation(getHiddenAnimation());
                        finalHolder.number_bigreduce.setVisibility(View.GONE);
                        finalHolder.goods_bignums.setText("0");
                        finalHolder.goods_bignums.setVisibility(View.GONE);

                        onSelectedListenersdelcart.onSelectedListenersdelcart(goodsBeanlistsss.get(groupPosition).getWholesale().get(0),
                                goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getWholesale_id(), "-2");
                    } else if (result == Integer.valueOf(goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getStart_num())) {
                        finalHolder.number_bigreduce.setAnimation(getHiddenAnimation());
                        finalHolder.number_bigreduce.setVisibility(View.GONE);
                        finalHolder.goods_bignums.setText("0");
                        finalHolder.goods_bignums.setVisibility(View.GONE);

                        onSelectedListenersdelcart.onSelectedListenersdelcart(goodsBeanlistsss.get(groupPosition).getWholesale().get(0),
                                goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getWholesale_id(), "-2");
                    } else {
                        // Otherwise the count drops by one and the new total is passed to the
                        // delete callback, which must be set before any click.
                        result--;
                        finalHolder.goods_bignums.setText(String.valueOf(result));
                        onSelectedListenersdelcart.onSelectedListenersdelcart(goodsBeanlistsss.get(groupPosition).getWholesale().get(0),
                                goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getWholesale_id(), finalHolder.goods_bignums.getText().toString());

                    }
                }


            }
        });

        return convertView;
    }

    // 子View的显示
    @Override
    @SuppressLint("NewApi")
    public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Child rows use the cart snapshot copied by the most recent group bind; they do not copy
        // cartgoodslists themselves.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflates the child layout; the holder it builds fills only the child fields.
            convertView = mcontext.getLayoutInflater().inflate(R.layout.item_childgoodlist, null);
            holder.tv_goodscurrentprice = convertView.findViewById(R.id.tv_goodscurrentprice);
            holder.number_childadd = convertView.findViewById(R.id.number_childadd);
            holder.number_childreduce = convertView.findViewById(R.id.number_childreduce);
            holder.goods_childnums = convertView.findViewById(R.id.goods_childnums);
            holder.tv_pjdanwei = convertView.findViewById(R.id.tv_pjdanwei);
            holder.tv_childstartnum = convertView.findViewById(R.id.tv_childstartnum);
            holder.tv_chutag = convertView.findViewById(R.id.tv_chutag);
            holder.tv_goodsunilrice = convertView.findViewById(R.id.tv_goodsunilrice);
            holder.tv_danwei = convertView.findViewById(R.id.tv_danwei);
            holder.tv_marketprice = convertView.findViewById(R.id.tv_marketprice);
            holder.ll_childtagshow = convertView.findViewById(R.id.ll_childtagshow);
            holder.rl_childmjshow = convertView.findViewById(R.id.rl_childmjshow);
            holder.tv_mjmiaosu = convertView.findViewById(R.id.tv_mjmiaosu);
            holder.rl_childyajshow = convertView.findViewById(R.id.rl_childyajshow);
            holder.tv_yajmiaosu = convertView.findViewById(R.id.tv_yajmiaosu);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reads the spec at childPosition; the index is valid only for groups with more than one
        // spec, since other groups report no children.
        holder.tv_pjdanwei.setText(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getPinjie());
        // Same minimum-order label rule as the group row, with the same requirement that start_num
        // be an integer string.
        if (Integer.valueOf(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getStart_num()) > 1) {
            holder.tv_childstartnum.setVisibility(View.VISIBLE);
            holder.tv_childstartnum.setText(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getStart_num() + goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getUnit() + "起批");
        } else {
            holder.tv_childstartnum.setVisibility(View.GONE);
        }
        holder.tv_chutag.setText(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getP_tag());
        holder.tv_danwei.setText(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getEvery_unit());
        // Child rows also show the market price, which single-spec group rows do not.
        holder.tv_marketprice.setText("￥" + goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getMarket_price());
        // Tag area and tag rows follow the same rules as the single-spec group row, and texts are
        // cleared when hidden so recycled rows stay correct.
        if (goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getIs_volume().equals("1") || (Double.valueOf(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getPackage_price()) > 0)) {
            holder.ll_childtagshow.setVisibility(View.VISIBLE);
        } else {
            holder.ll_childtagshow.setVisibility(View.GONE);
        }
        if (goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getIs_volume().equals("1")) {
            holder.rl_childmjshow.setVisibility(View.VISIBLE);
            holder.tv_mjmiaosu.setText(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getVolume_title());
        } else {
            holder.tv_mjmiaosu.setText("");
            holder.rl_childmjshow.setVisibility(View.GONE);
        }

        if (Double.valueOf(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getPackage_price()) > 0) {
            holder.rl_childyajshow.setVisibility(View.VISIBLE);
            holder.tv_yajmiaosu.setText("单件" + goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getPackage_name() + "押金￥" + goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getPackage_price());
        } else {
            holder.tv_yajmiaosu.setText("");
            holder.rl_childyajshow.setVisibility(View.GONE);
        }


        //先设置为0数量状态
        holder.number_childreduce.setVisibility(View.INVISIBLE);
        holder.goods_childnums.setVisibility(View.INVISIBLE);
        //定义计数
        int add_number = 0;
        String cdmj_unit_price = "";
        String cdmj_wholesale_price = "";
        //当前规格的ID
        String Wholesale_id = goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getWholesale_id();
        // Same cart lookup as the group row: matched by wholesale id, with the last match winning.
        for (int i = 0; i < cartgoodsBeanLists.size(); i++) {
            if (cartgoodsBeanLists.get(i).getWholesale_id().equals(Wholesale_id)) {
                add_number = cartgoodsBeanLists.get(i).getNumber();
            }
            if (goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getIs_volume().equals("1")) {
                if (cartgoodsBeanLists.get(i).getWholesale_id().equals(Wholesale_id)) {
                    cdmj_unit_price = cartgoodsBeanLists.get(i).getGoods_price();
                    cdmj_wholesale_price = cartgoodsBeanLists.get(i).getWholesale_price();
                }
            }
        }
        // Cart prices replace the spec's prices only for is_volume "1" specs that already have a
        // positive count.
        if (goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getIs_volume().equals("1") && add_number > 0) {
            holder.tv_goodscurrentprice.setText("￥" + cdmj_unit_price);
            holder.tv_goodsunilrice.setText("￥" + cdmj_wholesale_price);
        } else {
            holder.tv_goodscurrentprice.setText("￥" + goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getUnit_price());
            holder.tv_goodsunilrice.setText("￥" + goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getWholesale_price());
        }
        // A positive count shows the reduce control; otherwise "0" is written so the add handler
        // knows this is a first add.
        if (add_number > 0) {
            holder.number_childreduce.setVisibility(View.VISIBLE);
            holder.goods_childnums.setVisibility(View.VISIBLE);
            holder.goods_childnums.setText(add_number + "");
        } else {
            holder.goods_childnums.setText("0");
        }

        //数量加
        ViewHolder finalHolder = holder;
        // Child add follows the same rules as the group add, applied to the spec at childPosition:
        // network and login guards, a jump to start_num on the first add, then steps of one.
        holder.number_childadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isNetworkAvailable(mcontext) == 0) {
                    ToastUtil.show(mcontext,
                            "请连接网络");
                    return;
                }
                if (key.equals("")) {
                    ToastUtil.show(mcontext,
                            "请先登录");
                    return;
                }
                String addchildnumtag = "1";
                // The "0" text marks the first add and triggers the show animation on the reduce
                // button.
                if (finalHolder.goods_childnums.getText().toString().equals("0")) {
                    finalHolder.number_childreduce.setAnimation(getShowAnimation());
                    finalHolder.number_childreduce.setVisibility(View.VISIBLE);
                    finalHolder.goods_childnums.setVisibility(View.VISIBLE);
                    if (Integer.valueOf(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getStart_num()) > 1) {
                        finalHolder.goods_childnums.setText(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getStart_num());
                        addchildnumtag = goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getStart_num();
                    } else {
                        finalHolder.goods_childnums.setText("1");
                    }
                } else {
                    String number = finalHolder.goods_childnums.getText().toString().trim();
                    if (!TextUtils.isEmpty(number)) {
                        int result = Integer.parseInt(number);
                        result++;
                        finalHolder.goods_childnums.setText(String.valueOf(result));
                    }

                }

                int[] add_location = new int[2];
                finalHolder.number_childadd.getLocationInWindow(add_location);
                for (int i = 0; i < add_location.length; i++) {
                    Log.i("fyg", String.valueOf(add_location[i]));
                }

                // The ball starts at the pressed child add button.
                int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
                view.getLocationInWindow(start_location);// 这是获取购买按钮的在屏幕的X、Y坐标（这也是动画开始的坐标）

                ImageView ball = new ImageView(mcontext);// 动画用的小球

                ball.setImageResource(R.drawable.img_number3);// 设置小球的图片
                setAnim(ball, start_location);// 开始执行动画

                // Reports the child's spec, its wholesale id, the step ("1" or start_num) and the
                // new displayed total.
                onSelectedListenersaddcart.onSelectedListenersaddcart(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition),
                        goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getWholesale_id(), addchildnumtag, finalHolder.goods_childnums.getText().toString());

            }
        });
        //数量减
        holder.number_childreduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isNetworkAvailable(mcontext) == 0) {
                    ToastUtil.show(mcontext,
                            "请连接网络");
                    return;
                }
                if (key.equals("")) {
                    ToastUtil.show(mcontext,
                            "请先登录");
                    return;
                }
                // Child reduce mirrors the group reduce: at 1 or at start_num the spec is removed
                // with "-2", otherwise the new total is sent.
                String number = finalHolder.goods_childnums.getText().toString();
                if (!TextUtils.isEmpty(number)) {
                    int result = Integer.parseInt(number);
                    if (result == 1) {
                        finalHolder.number_childreduce.setAnimation(getHiddenAnimation());
                        finalHolder.number_childreduce.setVisibility(View.GONE);
                        finalHolder.goods_childnums.setText("0");
                        finalHolder.goods_childnums.setVisibility(View.GONE);
                        onSelectedListenersdelcart.onSelectedListenersdelcart(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition),
                                goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getWholesale_id(), "-2");
                    } else if (result == Integer.valueOf(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getStart_num())) {
                        finalHolder.number_childreduce.setAnimation(getHiddenAnimation());
                        finalHolder.number_childreduce.setVisibility(View.GONE);
                        finalHolder.goods_childnums.setText("0");
                        finalHolder.goods_childnums.setVisibility(View.GONE);
                        onSelectedListenersdelcart.onSelectedListenersdelcart(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition),
                                goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getWholesale_id(), "-2");
                    } else {
                        result--;
                        finalHolder.goods_childnums.setText(String.valueOf(result));
                        onSelectedListenersdelcart.onSelectedListenersdelcart(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition),
                                goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getWholesale_id(), finalHolder.goods_childnums.getText().toString());
                    }
                }

            }
        });

        return convertView;
    }

    /**
     * @Description: 创建动画层
     */
    private ViewGroup createAnimLayout() {
        // Adds a full-size, transparent LinearLayout on top of the window's decor view so the ball
        // can be drawn over all content. A new layer is made on each call and is removed only in
        // onAnimationEnd.
        ViewGroup rootView = (ViewGroup) mcontext.getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(mcontext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        // Gives the layer a fixed id; every layer made by this method gets the same id.
        animLayout.setId(Integer.MAX_VALUE - 1);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * @Description: 将View添加到动画层
     */
    private View addViewToAnimLayout(ViewGroup parent, View view, int[] location) {
        // Sets the ball's top-left position through margins equal to the given window coordinates;
        // only layout params change, since the view is already attached to the layer by the
        // caller.
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * @Description: 动画效果
     */
    public void setAnim(final View v, int[] start_location) {
        // Order matters: the layer is created and the ball attached before the margins are set and
        // the end point is measured.
        anim_mask_layout = null;
        anim_mask_layout = createAnimLayout();
        anim_mask_layout.addView(v);//把动画小球添加到动画层
        final View view = addViewToAnimLayout(anim_mask_layout, v, start_location);
        int[] end_location = new int[2];
        // Only the Y value of the target is used; the horizontal end point comes from the screen
        // width instead.
        view_tag3.getLocationInWindow(end_location);//终点控件的坐标

        WindowManager wm = mcontext.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        // per_num / 10 is 70% of the display width, rounded down by integer division.
        int per_num = 7 * width;
        //计算位移
        int endX = 0 - start_location[0] + per_num / 10;
        int endY = end_location[1] - start_location[1];
        // Linear horizontal motion combined with accelerating vertical motion below gives the ball
        // a curved, falling path.
        TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);//动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);//动画重复执行的次数
        translateAnimationY.setFillAfter(true);

        // false keeps each translation's own interpolator instead of sharing one across the set,
        // which is what produces the curve.
        AnimationSet set = new AnimationSet(false);

        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        // The set's duration is applied to both translations, so they start and finish together
        // after 800 ms.
        set.setDuration(800);// 动画的执行时间
        // The listener is attached right after the start call, within the same UI-thread call and
        // before the first animation frame.
        view.startAnimation(set);
        //动画监听事件
        set.setAnimationListener(new Animation.AnimationListener() {
            // 动画的开始
            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // 动画的结束
            @Override
            public void onAnimationEnd(Animation animation) {
                // The ball is hidden at the end.
                v.setVisibility(View.GONE);
                // The layer made for this flight is taken off the window after this frame.
                final View layer = (View) v.getParent();
                // Removal from the decor view is posted, so the tree is not changed while the end
                // callback is being dispatched.
                layer.post(new Runnable() {
                    @Override
                    public void run() {
                        ((ViewGroup) mcontext.getWindow().getDecorView()).removeView(layer);
                    }
                });
            }
        });

    }

    //    购物车加数量的回调接口
    public interface OnSelectedListenersaddcart {
        /**
         * selected is the spec's wholesale id, number is the step added ("1" or start_num), and
         * goodsnumber is the new total shown in the row.
         */
        void onSelectedListenersaddcart(GoodsBean goodsBean, String selected, String number, String goodsnumber);
    }

    /**
     * Both listeners are null until their setters are called, and the add/reduce click handlers
     * call them without checking.
     */
    public OnSelectedListenersaddcart onSelectedListenersaddcart;
    public OnSelectedListenersdelcart onSelectedListenersdelcart;

    public void setOnSelectedListenersaddcart(OnSelectedListenersaddcart onSelectedListenersaddcart) {
        this.onSelectedListenersaddcart = onSelectedListenersaddcart;
    }

    //    购物车减数量的回调接口
    public interface OnSelectedListenersdelcart {
        /**
         * number is the new total after one step down, or "-2" when the row was cleared to zero.
         */
        void onSelectedListenersdelcart(GoodsBean goodsBean, String selected, String number);
    }

    public void setOnSelectedListenersdelcart(OnSelectedListenersdelcart onSelectedListenersdelcart) {
        this.onSelectedListenersdelcart = onSelectedListenersdelcart;
    }

    /**
     * 动画：
     * 1、view显示的时候：从右侧平移进入，旋转720°，透明度从0到1
     * 2、view隐藏的时候：向右侧平移离开，旋转720°，透明度从1到0
     * Description:返回一个显示view的动画
     */
    private Animation getShowAnimation() {
        // Entrance for the reduce button: it spins twice around its centre, slides in from two
        // parent widths to the right and fades in, all over 500 ms. true makes the three parts
        // share one interpolator.
        AnimationSet set = new AnimationSet(true);
        //旋转动画的初始化
        RotateAnimation rotate = new RotateAnimation(0, 360 * 2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(rotate);

        //平移动画
        TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 2.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        set.addAnimation(translate);

        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        set.addAnimation(alpha);

        set.setDuration(500);
        return set;

    }

    /**
     * Description:返回一个隐藏view的动画
     */
    private Animation getHiddenAnimation() {
        // Exact reverse of the entrance: it spins twice, slides out two parent widths to the right
        // and fades to transparent over 500 ms; used when a count drops to zero.
        AnimationSet set = new AnimationSet(true);
        //旋转动画的初始化
        RotateAnimation rotate = new RotateAnimation(0, 360 * 2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(rotate);
        //平移动画
        TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, +2.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        set.addAnimation(translate);

        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        set.addAnimation(alpha);

        set.setDuration(500);
        return set;
    }


}
