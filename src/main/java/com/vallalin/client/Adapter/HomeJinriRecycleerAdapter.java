/*
 * Feeds a RecyclerView with FirstJinriGoodsModel.ListBean entries, one item_homejinri row each,
 * showing name, price range, unit, the first goods entry's wholesale price and a thumbnail loaded
 * by Glide. The caller must hand over the list with setData and the Activity with setContent
 * before the view is laid out, because getItemCount reads the list and onCreateViewHolder inflates
 * through the Activity without checks. Tapping a row's root layout reports the bound position to
 * the listener given to setOnSeckillRecyclerView, if one is set.
 */
package com.vallalin.client.Adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vallalin.client.Model.FirstJinriGoodsModel;
import com.vallalin.client.R;

import java.util.List;

public class HomeJinriRecycleerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Activity used both to inflate rows and as the Glide request owner; set only through
     * setContent.
     */
    private Activity mContext;
    /**
     * Backs every row; setData keeps the caller's list reference and does not notify the
     * RecyclerView, so a caller that swaps data after display has to request a refresh itself.
     */
    private List<FirstJinriGoodsModel.ListBean>firstJjnriGoodsModelss;
    /**
     * Shared image options: crop to fill the view, and show img_alldefault both while loading and
     * when the load fails.
     */
    RequestOptions options = new RequestOptions()
            .centerCrop()
            .placeholder(R.drawable.img_alldefault)
            .error(R.drawable.img_alldefault);
    public void setData(List<FirstJinriGoodsModel.ListBean> firstJjnriGoodsModelss) {
        this.firstJjnriGoodsModelss=firstJjnriGoodsModelss;
    }

    public void setContent(Activity context) {
        this.mContext=context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Ignores viewType, so every row is an item_homejinri layout; mContext must already be
        // set, as it supplies the inflater.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_homejinri, null));
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates MyViewHolder.
        MyViewHolder myViewHolder= (MyViewHolder) holder;
        myViewHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        // setData has to come first, since the list is read with no null check; an empty list
        // gives zero rows.
        return firstJjnriGoodsModelss.size();
    }
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_goodsname;
        private TextView  tv_bigdanwei;
        private TextView tv_lowplice;
        private TextView tv_lowunit;
        private TextView tv_biggoodsprice;
        private ImageView ivFigure;
        private LinearLayout ll_root;
        public MyViewHolder(View itemView) {
            super(itemView);
            ivFigure = (ImageView) itemView.findViewById(R.id.iv_figure);
            tv_goodsname= (TextView) itemView.findViewById(R.id.tv_goodsname);
            tv_biggoodsprice= (TextView) itemView.findViewById(R.id.tv_biggoodsprice);
            tv_biggoodsprice= (TextView) itemView.findViewById(R.id.tv_biggoodsprice);
            tv_bigdanwei= (TextView) itemView.findViewById(R.id.tv_bigdanwei);
            tv_lowplice= (TextView) itemView.findViewById(R.id.tv_lowplice);
            tv_lowunit= (TextView) itemView.findViewById(R.id.tv_lowunit);
            ll_root= (LinearLayout) itemView.findViewById(R.id.ll_root);

        }

        /**
         * Looks the entry up by position on each bind; the wholesale price comes from goodslist's
         * element 0, so every entry needs at least one goods item, and both unit labels show the
         * same every_unit value.
         */
        public void setData(final int position) {
            tv_biggoodsprice.setText(firstJjnriGoodsModelss.get(position).getPrice_range());
            tv_bigdanwei.setText(firstJjnriGoodsModelss.get(position).getEvery_unit());
            tv_lowplice.setText(firstJjnriGoodsModelss.get(position).getGoodslist().get(0).getWholesale_price());
            tv_lowunit.setText(firstJjnriGoodsModelss.get(position).getEvery_unit());
            tv_goodsname.setText(firstJjnriGoodsModelss.get(position).getGoods_name());
            Glide.with(mContext)
                    .load(firstJjnriGoodsModelss.get(position).getThumb())
                    .apply(options)
                    .into(ivFigure);
            // A new listener is attached on every bind so the captured position matches the data
            // now in this row; with no listener registered a tap does nothing.
            ll_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSeckillRecyclerView!=null){
                        onSeckillRecyclerView.onClick(position);
                    }
                }
            });

        }
    }
    /**
     * 给自己的类加接口
     */

    public interface OnSeckillRecyclerView {

        /**
         * 条目点击时调用
         */
        void onClick(int position);
    }
    /**
     * 定义这个接口的引用
     *
     */

    private OnSeckillRecyclerView onSeckillRecyclerView;

    /**
     * 提供给使用者设置的方法
     */

    public void setOnSeckillRecyclerView(OnSeckillRecyclerView onSeckillRecyclerView) {

        // Replaces any earlier listener; passing null stops click reporting.
        this.onSeckillRecyclerView = onSeckillRecyclerView;

    }
}
