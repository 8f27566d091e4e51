/*
 * Fills a grid with top-up options. Each cell shows the amount to pay, an optional instant
 * discount and an optional bonus text. The discount line is hidden when the saving is "0" and the
 * bonus line when the bonus text is empty, so a cell shows one, two or three lines. An option
 * whose model flag is selected gets the filled background with white text, and the others get the
 * outline background with the normal text colour. The caller changes the flag and refreshes, and
 * setData and setContent must be called first.
 */
package com.vallalin.client.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallalin.client.Model.UserChongzhiModel;
import com.vallalin.client.R;

import java.util.List;

public class GridViewUserChongzhiAdapter extends BaseAdapter {

    private List<UserChongzhiModel> userChongzhiModels;
    private Activity context;

    public void setData(List<UserChongzhiModel> userChongzhiModels) {
        this.userChongzhiModels = userChongzhiModels;
    }

    public void setContent(Activity context){
        this.context = context;
    }


    @Override
    public int getCount() {
        return userChongzhiModels.size();
    }

    @Override
    public Object getItem(int position) {
        return userChongzhiModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({ "ViewHolder", "NewApi", "ResourceAsColor" }) @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View layout=convertView;
        ViewHolder viewHolder=null;
        if(layout==null){
            viewHolder=new ViewHolder();
            layout=context.getLayoutInflater().inflate(R.layout.gridview_userchongzhi, null);
            viewHolder.rl_chooseyouhuijuan= (RelativeLayout) layout.findViewById(R.id.rl_chooseyouhuijuan);
            viewHolder.congzhijinge= (TextView) layout.findViewById(R.id.congzhijinge);
            viewHolder.lijianjinge= (TextView) layout.findViewById(R.id.lijianjinge);
            viewHolder.youhuijuan= (TextView) layout.findViewById(R.id.youhuijuan);
            layout.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder) layout.getTag();
        }
        // The amount is placed between two fixed labels without any formatting.
        viewHolder.congzhijinge.setText("充" + userChongzhiModels.get(position).getAmount() + "元");

        // Only the exact string "0" hides the discount line; "0.00" would still show it.
        // Visibility is set in both branches, so a recycled cell that had hidden the line shows it
        // again when needed.
        if(userChongzhiModels.get(position).getSave_amount().equals("0")){
            viewHolder.lijianjinge.setVisibility(View.GONE);
        }else{
            viewHolder.lijianjinge.setVisibility(View.VISIBLE);
            viewHolder.lijianjinge.setText("立减" + userChongzhiModels.get(position).getSave_amount() + "元");
        }

        // Only an empty bonus string hides the bonus line, and a null bonus throws on equals. As
        // with the discount line, visibility is reset in both branches for recycled cells.
        if(userChongzhiModels.get(position).getBonus().equals("")){
            viewHolder.youhuijuan.setVisibility(View.GONE);
        }else{
            viewHolder.youhuijuan.setVisibility(View.VISIBLE);
            viewHolder.youhuijuan.setText("" + userChongzhiModels.get(position).getBonus());
        }

        // All three text colours are set in both branches. This stops a recycled cell from keeping
        // white text on the outline background, where it would not be readable.
        if(userChongzhiModels.get(position).getSele()){
            viewHolder.rl_chooseyouhuijuan.setBackgroundResource(R.drawable.edit_shapsmoneyed);
            viewHolder.congzhijinge.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.lijianjinge.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.youhuijuan.setTextColor(context.getResources().getColor(R.color.white));
        }else{
            viewHolder.rl_chooseyouhuijuan.setBackgroundResource(R.drawable.edit_shapsmoney);
            viewHolder.congzhijinge.setTextColor(context.getResources().getColor(R.color.home_textcolor7));
            viewHolder.lijianjinge.setTextColor(context.getResources().getColor(R.color.home_textcolor7));
            viewHolder.youhuijuan.setTextColor(context.getResources().getColor(R.color.home_textcolor7));
        }
        return layout;
    }
    class ViewHolder {
        private RelativeLayout rl_chooseyouhuijuan;
        private TextView congzhijinge;
        private TextView lijianjinge;
        private TextView youhuijuan;
    }
}
