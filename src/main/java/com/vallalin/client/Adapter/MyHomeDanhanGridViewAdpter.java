/*
 * Supplies one page of a paged grid of FirstDaoHangModel entries: each adapter instance sees only
 * the slice of the shared list that starts at mIndex * mPargerSize and is at most mPargerSize
 * long. getCount, getItem, getItemId and getView all shift the grid position by that offset, and
 * getView binds the name and a Glide-loaded image into a recycled gv_lhv2_item cell.
 */
package com.vallalin.client.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vallalin.client.Model.FirstDaoHangModel;
import com.vallalin.client.R;

import java.util.List;

public class MyHomeDanhanGridViewAdpter extends BaseAdapter {
    private Context context;
    private List<FirstDaoHangModel> firstDaoHangModels;
    /**
     * Zero-based page number this adapter shows.
     */
    private int mIndex;
    /**
     * Items per page; together with mIndex it fixes the slice offset.
     */
    private int mPargerSize;
    RequestOptions options = new RequestOptions()
            .centerCrop()
            .placeholder(R.drawable.img_alldefault)
            .error(R.drawable.img_alldefault);


    public MyHomeDanhanGridViewAdpter(Context context, List<FirstDaoHangModel> firstDaoHangModels, int mIndex, int mPargerSize) {
        this.context = context;
        this.firstDaoHangModels = firstDaoHangModels;
        this.mIndex = mIndex;
        this.mPargerSize = mPargerSize;
    }

    @Override
    public int getCount() {
        // Full page unless this is the last one. Example with 10 items and page size 8: page 0 has
        // 10 > 8, so 8 cells; page 1 has 10 > 16 false, so 10 - 8 = 2 cells. With exactly 16 items
        // page 1 gets 16 - 8 = 8.
        return firstDaoHangModels.size() > (mIndex + 1) * mPargerSize ? mPargerSize : (firstDaoHangModels.size() - mIndex * mPargerSize);
    }

    @Override
    public FirstDaoHangModel getItem(int position) {
        return firstDaoHangModels.get(mIndex * mPargerSize + position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the index in the whole list, so ids stay distinct across pages.
        return mIndex * mPargerSize + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // New cells look their child views up once and keep them in the tag; recycled cells take
        // them back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.gv_lhv2_item, null);
            holder.tv_name = convertView.findViewById(R.id.tv_lvh2name);
            holder.iv_nul = convertView.findViewById(R.id.iv_lvh2_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 真实的位置
        int pos = position + mIndex * mPargerSize;
        // Concatenation turns whatever getName returns into text, so the CharSequence overload of
        // setText is used; a null name shows as null.
        holder.tv_name.setText("" + firstDaoHangModels.get(pos).getName());
        Glide.with(context)
                .load(firstDaoHangModels.get(pos).getImage())
                .apply(options)
                .into(holder.iv_nul);
        return convertView;
    }

    static class ViewHolder {
        private TextView tv_name;
        private ImageView iv_nul;
    }
}
