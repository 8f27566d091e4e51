/*
 * Fills a grid with the bonus coupons offered at order confirmation, showing the amount, type name
 * and validity range in each cell. The background is chosen at three levels. A coupon whose own
 * selected flag is set gets sureorder_youhuijuan2. Otherwise, when setData received a bonus id
 * other than "0", the cell at the matched index gets sureorder_youhuijuan66, and every other cell
 * gets the plain background. The id passed to setData must not be null, because it is compared
 * with equals.
 */
package com.vallalin.client.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallalin.client.Model.ConfirmOrderBounsModel;
import com.vallalin.client.R;
import com.vallalin.client.Utils.TimeUtils;

import java.util.List;

public class GridViewOderYouHuiJUANAdapter extends BaseAdapter {

    private List<ConfirmOrderBounsModel> confirmOrderBounsModel;
    private Activity context;
    /**
     * Id of the bonus chosen earlier, compared with each coupon's getBonus_id; "0" means no bonus
     * was chosen.
     */
    private String getBonus_id;

    public void setData(List<ConfirmOrderBounsModel> confirmOrderBounsModel,String getBonus_id) {
        this.confirmOrderBounsModel = confirmOrderBounsModel;
        this.getBonus_id = getBonus_id;
    }

    public void setContent(Activity context){
        this.context = context;
    }


    @Override
    public int getCount() {
        return confirmOrderBounsModel.size();
    }

    @Override
    public Object getItem(int position) {
        return confirmOrderBounsModel.get(position);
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
            layout=context.getLayoutInflater().inflate(R.layout.gridview_orderyouhuijuan, null);
            viewHolder.rl_chooseyouhuijuan= (RelativeLayout) layout.findViewById(R.id.rl_chooseyouhuijuan);
            viewHolder.youhuijinge= (TextView) layout.findViewById(R.id.youhuijinge);
            viewHolder.type_name= (TextView) layout.findViewById(R.id.type_name);
            viewHolder.suedata= (TextView) layout.findViewById(R.id.suedata);
            layout.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder) layout.getTag();
        }

        // This index stays 0 unless the loop below changes it, and that loop runs only when
        // getBonus_id is not "0". If no coupon matches, row 0 gets the
        // sureorder_youhuijuan66 background unless it is selected.
        int positonAddtag = 0;
       if(getBonus_id.equals("0")){
            viewHolder.rl_chooseyouhuijuan.setBackgroundResource(R.drawable.sureorder_youhuijuan);
        }else{
            // The loop scans the whole list on every getView and keeps the last matching index.
            // Its background calls are always replaced by the final block below, so only
            // positonAddtag carries forward. Example: ids [5, 8, 9] with getBonus_id "8" give
            // positonAddtag 1, so row 1 shows sureorder_youhuijuan66.
            for(int i = 0;i<confirmOrderBounsModel.size();i++){
                if(confirmOrderBounsModel.get(i).getBonus_id().equals(getBonus_id)){
                    viewHolder.rl_chooseyouhuijuan.setBackgroundResource(R.drawable.sureorder_youhuijuan66);
                    positonAddtag = i;
                }else{
                    viewHolder.rl_chooseyouhuijuan.setBackgroundResource(R.drawable.sureorder_youhuijuan);
                }
            }
        }

        // The amount and type name come straight from the coupon at this position, unformatted.
        viewHolder.youhuijinge.setText("￥" + confirmOrderBounsModel.get(position).getType_money());
        viewHolder.type_name.setText(confirmOrderBounsModel.get(position).getType_name());

        // The date strings must be numeric, or Long.valueOf throws NumberFormatException. They are
        // formatted as yyyy-MM-dd and joined with a long dash.
        String result1 = TimeUtils.formatData("yyyy-MM-dd",Long.valueOf(confirmOrderBounsModel.get(position).getUse_start_date()));
        String result2 = TimeUtils.formatData("yyyy-MM-dd",Long.valueOf(confirmOrderBounsModel.get(position).getUse_end_date()));
        viewHolder.suedata.setText(result1 + "——" + result2);

        // The model's selected flag takes priority over the preselected id. A coupon the user has
        // just picked shows sureorder_youhuijuan2 even when another row matches getBonus_id.
        if(confirmOrderBounsModel.get(position).getSele()){
            viewHolder.rl_chooseyouhuijuan.setBackgroundResource(R.drawable.sureorder_youhuijuan2);
        }else if(!getBonus_id.equals("0")){
            if(position == positonAddtag){
                viewHolder.rl_chooseyouhuijuan.setBackgroundResource(R.drawable.sureorder_youhuijuan66);
            }else {
                viewHolder.rl_chooseyouhuijuan.setBackgroundResource(R.drawable.sureorder_youhuijuan);
            }
        }else{
            viewHolder.rl_chooseyouhuijuan.setBackgroundResource(R.drawable.sureorder_youhuijuan);
        }

        return layout;
    }
    class ViewHolder {
        private RelativeLayout rl_chooseyouhuijuan;
        private TextView youhuijinge;
        private TextView type_name;
        private TextView suedata;
    }
}
