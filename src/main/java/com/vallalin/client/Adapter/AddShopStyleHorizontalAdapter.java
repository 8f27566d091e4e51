/*
 * Shows a list of chosen style names as rows, each drawn as the name inside square brackets.
 * setData stores the list by reference and setContent stores the activity. Both must be set before
 * the adapter is attached, because getCount and getView read the list directly and inflation uses
 * the activity. Rows reuse recycled views through a ViewHolder kept in the view's tag.
 */
package com.vallalin.client.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallalin.client.R;

import java.util.ArrayList;
import java.util.List;

public class AddShopStyleHorizontalAdapter extends BaseAdapter {

    private List<String> list;
    private Activity context;
    private ArrayList<String> choosedstylename;

    public void setData(ArrayList<String> choosedstylename) {
        this.choosedstylename = choosedstylename;
    }

    public void setContent(Activity context) {
        this.context = context;
    }

    /**
     * Only asks the list to redraw. Rows are built from choosedstylename, so a refresh shows any
     * change the caller made to that list.
     */
    public void setCheckItem(int position){
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return choosedstylename.size();
    }

    @Override
    public Object getItem(int position) {
        return choosedstylename.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View layout=convertView;
        ViewHolder viewHolder=null;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // TextView is cached in the tag. Otherwise the cached holder is reused and no findViewById
        // lookup is needed.
        if(layout==null){
            viewHolder=new ViewHolder();
            layout= LayoutInflater.from(context).inflate(R.layout.item_addstylehorizontal,null);
            viewHolder.mText= (TextView) layout.findViewById(R.id.text);
            layout.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) layout.getTag();
        }
        fillValue(position,viewHolder);
        return layout;
    }

    /**
     * The second setText replaces the first, so a stored name "red" is shown as "[red]".
     */
    private void fillValue(int position,ViewHolder viewHolder){
        viewHolder.mText.setText(choosedstylename.get(position));

        viewHolder.mText.setText("[" + choosedstylename.get(position) + "]");
    }
    static class ViewHolder {
        private TextView mText;
    }
}
