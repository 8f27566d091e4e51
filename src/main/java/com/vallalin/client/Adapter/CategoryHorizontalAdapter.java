/*
 * Supplies rows for the top-level categories, each showing a category name. One row is marked as
 * checked with a highlight text colour and a visible indicator view. setData sets the list and the
 * starting checked index, setCheckItem moves the check and redraws, and passing -1 leaves every
 * row unchecked. setContent must be called before any row is drawn, because inflation and colour
 * lookup both use the activity.
 */
package com.vallalin.client.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallalin.client.Model.GoodsClassifyTreeModel;
import com.vallalin.client.R;

import java.util.List;

public class CategoryHorizontalAdapter extends BaseAdapter {

    private List<GoodsClassifyTreeModel>  bigClass;
    private Activity context;
    /**
     * Index into bigClass of the checked row, or -1 for none. Any other value that matches no
     * position also leaves every row unchecked.
     */
    private int checkItemPosition;

    public void setData(List<GoodsClassifyTreeModel> bigClass, int checkItemPosition) {
        this.bigClass = bigClass;
        this.checkItemPosition = checkItemPosition;
    }

    public void setContent(Activity context) {
        this.context = context;
    }

    /**
     * notifyDataSetChanged makes the list redraw its visible rows, so the old highlight is cleared
     * and the new one is shown in one pass.
     */
    public void setCheckItem(int position){
        this.checkItemPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bigClass.size();
    }

    @Override
    public Object getItem(int position) {
        return bigClass.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View layout=convertView;
        ViewHolder viewHolder=null;
        if(layout==null){
            viewHolder=new ViewHolder();
            layout= LayoutInflater.from(context).inflate(R.layout.item_horizontal_layout,null);
            viewHolder.mText= (TextView) layout.findViewById(R.id.text);
            // Indicator view that is shown only under the checked row.
            viewHolder.view_show=layout.findViewById(R.id.view_show);
            layout.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) layout.getTag();
        }
        fillValue(position,viewHolder);
        return layout;
    }

    /**
     * Every path sets both the text colour and the indicator visibility. This matters because a
     * recycled row keeps whatever state the previous row left on it. Example: with
     * checkItemPosition 2, row 2 gets tabtexted_color2 and a visible indicator, while rows 0, 1
     * and 3 get home_textcolor6 and an invisible one.
     */
    private void fillValue(int position,ViewHolder viewHolder){
        viewHolder.mText.setText(bigClass.get(position).getCat_name());
        // With -1, every row gets the unchecked colour and a hidden indicator.
        if(checkItemPosition != -1){
            if(checkItemPosition == position){
                viewHolder.mText.setTextColor(context.getResources().getColor(R.color.tabtexted_color2));
                viewHolder.view_show.setVisibility(View.VISIBLE);

            }else{
                viewHolder.mText.setTextColor(context.getResources().getColor(R.color.home_textcolor6));
                viewHolder.view_show.setVisibility(View.INVISIBLE);
            }
        }else{
            viewHolder.mText.setTextColor(context.getResources().getColor(R.color.home_textcolor6));
            viewHolder.view_show.setVisibility(View.INVISIBLE);
        }
    }
    static class ViewHolder {
        private TextView mText;
        private View view_show;
    }
}
