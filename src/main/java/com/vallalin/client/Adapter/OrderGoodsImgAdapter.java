/*
 * Binds a list of order goods lines to RecyclerView rows, each showing a thumbnail loaded with
 * Glide and an "x"-prefixed count; subclasses only say how to read the picture address and count
 * from their model. setData supplies the list and setContent the activity used to inflate rows and
 * load images. Row clicks report the bound position to an optional listener.
 */
package com.vallalin.client.Adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vallalin.client.R;

import java.util.List;

/**
 * One picture and count per goods line of an order; the three order goods adapters differ only in their model.
 * Call setData and setContent before the adapter is attached.
 */
public abstract class OrderGoodsImgAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mContext;
    private List<T> goodsList;
    /**
     * Shared Glide options: crop to fill, with the default image shown while loading and on
     * failure.
     */
    RequestOptions options = new RequestOptions()
            .centerCrop()
            .placeholder(R.drawable.img_alldefault)
            .error(R.drawable.img_alldefault);

    /** 商品图片地址 */
    protected abstract String getThumb(T goods);

    /** 商品数量 */
    protected abstract String getNumber(T goods);

    /**
     * Keeps a reference to the caller's list.
     */
    public void setData(List<T> goodsList) {
        this.goodsList = goodsList;
    }

    public void setContent(Activity context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with mContext, so setContent must come before the first row is created.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_ordergoodsimg, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MyViewHolder) holder).setData(position);
    }

    @Override
    public int getItemCount() {
        // A list not yet set counts as empty, so no rows are built until setData is called.
        return goodsList == null ? 0 : goodsList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_goodimg;
        private TextView tv_ordergoodsnum;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_goodimg = (ImageView) itemView.findViewById(R.id.iv_goodimg);
            tv_ordergoodsnum = (TextView) itemView.findViewById(R.id.tv_ordergoodsnum);
        }

        public void setData(final int position) {
            // A count of 3 shows as "x3"; the text comes from the subclass's getNumber.
            tv_ordergoodsnum.setText("x" + getNumber(goodsList.get(position)));
            Glide.with(mContext)
                    .load(getThumb(goodsList.get(position)))
                    .apply(options)
                    .into(iv_goodimg);
            // A new listener replaces the old one on each bind, so a recycled row reports the
            // position it was last bound to.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are ignored until setOnOrderGoodsRecyclerView has been called.
                    if (onOrderGoodsRecyclerView != null) {
                        onOrderGoodsRecyclerView.onClick(position);
                    }
                }
            });
        }
    }

    public interface OnOrderGoodsRecyclerView {
        /**
         * 条目点击时调用
         */
        void onClick(int position);
    }

    private OnOrderGoodsRecyclerView onOrderGoodsRecyclerView;

    public void setOnOrderGoodsRecyclerView(OnOrderGoodsRecyclerView onOrderGoodsRecyclerView) {
        this.onOrderGoodsRecyclerView = onOrderGoodsRecyclerView;
    }
}
