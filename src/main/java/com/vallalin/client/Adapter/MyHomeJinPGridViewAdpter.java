/*
 * Supplies one page of a paged grid of FirstJinPingGoodsModel.ListBean goods. Each instance covers
 * the slice of the shared list beginning at mIndex * mPargerSize and holding at most mPargerSize
 * entries, and every lookup adds that offset to the grid position. getView fills a recycled
 * item_homelastgrid cell with the thumbnail, name, price range and unit, and paints the header
 * strip with juan_textcolors.
 */
package com.vallalin.client.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vallalin.client.Model.FirstJinPingGoodsModel;
import com.vallalin.client.R;

import java.util.List;

public class MyHomeJinPGridViewAdpter extends BaseAdapter {
    private Context context;
    private List<FirstJinPingGoodsModel.ListBean> jingplistModelss;
    /**
     * Zero-based page this adapter covers.
     */
    private int mIndex;
    /**
     * Page size; the slice for page n starts at n times this value.
     */
    private int mPargerSize;
    RequestOptions options = new RequestOptions()
            .centerCrop()
            .placeholder(R.drawable.img_alldefault)
            .error(R.drawable.img_alldefault);
    public MyHomeJinPGridViewAdpter(Context context, List<FirstJinPingGoodsModel.ListBean> jingplistModelss, int mIndex, int mPargerSize) {
        this.context = context;
        this.jingplistModelss = jingplistModelss;
        this.mIndex = mIndex;
        this.mPargerSize = mPargerSize;
    }

    @Override
    public int getCount() {
        // The page is full while more items lie beyond it, otherwise it holds the remainder.
        // Example with 20 items and page size 6: pages 0 to 2 give 6 cells each; page 3 has 20 >
        // 24 false, so 20 - 18 = 2 cells.
        return jingplistModelss.size() > (mIndex + 1) * mPargerSize ? mPargerSize : (jingplistModelss.size() - mIndex * mPargerSize);
    }

    @Override
    public FirstJinPingGoodsModel.ListBean getItem(int position) {
        return jingplistModelss.get(mIndex * mPargerSize + position);
    }

    @Override
    public long getItemId(int position) {
        // Absolute index in the full list, so ids are unique across all pages.
        return mIndex * mPargerSize + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Child views are looked up once per inflated cell and cached in its tag, and reused when
        // the grid hands the cell back as convertView.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_homelastgrid, null);
            holder.ll_headcolor=convertView.findViewById(R.id.ll_headcolor);
            holder.iv_last_image=convertView.findViewById(R.id.iv_last_image);
            holder.tv_lastgoodsname=convertView.findViewById(R.id.tv_lastgoodsname);
            holder.tv_biggoodsprice=convertView.findViewById(R.id.tv_biggoodsprice);
            holder.tv_bigdanwei=convertView.findViewById(R.id.tv_bigdanwei);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 真实的位置
        int pos = position + mIndex * mPargerSize;
        //加载数据1
        Glide.with(context)
                .load(jingplistModelss.get(pos).getThumb())
                .apply(options)
                .into(holder.iv_last_image);
        //加载背景色
        holder.ll_headcolor.setBackgroundResource(R.color.juan_textcolors);
        //加载名称2
        holder.tv_lastgoodsname.setText(""+jingplistModelss.get(pos).getGoods_name());
        //加载平均金额3
        holder.tv_biggoodsprice.setText(jingplistModelss.get(pos).getPrice_range());
        //加载平均单位
        holder.tv_bigdanwei.setText(jingplistModelss.get(pos).getEvery_unit());
        return convertView;
    }
    /**
     * Cached child views of one cell, stored as the cell's tag.
     */
    static class ViewHolder {
        private ImageView iv_last_image;//加载图片
        private LinearLayout ll_headcolor;//加载颜色
        private TextView tv_biggoodsprice;//加载平均金额
        private TextView tv_lastgoodsname;//加载商品名称
        private TextView  tv_bigdanwei;//加载单位
    }
}
