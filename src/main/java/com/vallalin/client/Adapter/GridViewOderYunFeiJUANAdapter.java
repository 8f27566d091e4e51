/*
 * Fills a grid with shipping-fee coupons at order confirmation, one cell per coupon with its
 * value, name and validity range. A coupon whose mode is "0" shows a fixed full-amount label
 * instead of a price, and any other mode shows its amount after ￥. Each coupon's own selected flag
 * chooses the background, so the caller toggles the flag and refreshes the grid. setData and
 * setContent must be called before the grid draws.
 */
package com.vallalin.client.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallalin.client.Model.ConfirmOrderShipCouponModel;
import com.vallalin.client.R;
import com.vallalin.client.Utils.TimeUtils;

import java.util.List;

public class GridViewOderYunFeiJUANAdapter extends BaseAdapter {

    private List<ConfirmOrderShipCouponModel> confirmOrderShipCouponModels;
    private Activity context;

    public void setData(List<ConfirmOrderShipCouponModel> confirmOrderShipCouponModels) {
        this.confirmOrderShipCouponModels = confirmOrderShipCouponModels;
    }

    public void setContent(Activity context){
        this.context = context;
    }


    @Override
    public int getCount() {
        return confirmOrderShipCouponModels.size();
    }

    @Override
    public Object getItem(int position) {
        return confirmOrderShipCouponModels.get(position);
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
            layout=context.getLayoutInflater().inflate(R.layout.gridview_orderyunfeijuan, null);
            viewHolder.rl_chooseyouhuijuan= (RelativeLayout) layout.findViewById(R.id.rl_chooseyouhuijuan);
            viewHolder.youhuijinge= (TextView) layout.findViewById(R.id.youhuijinge);
            viewHolder.type_name= (TextView) layout.findViewById(R.id.type_name);
            viewHolder.suedata= (TextView) layout.findViewById(R.id.suedata);
            layout.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder) layout.getTag();
        }
        // The mode is compared with equals on the returned value, so a null mode throws. The match
        // is exact, so a value such as "00" takes the amount branch.
        if(confirmOrderShipCouponModels.get(position).getSc_mode().equals("0")){
            viewHolder.youhuijinge.setText("全额");
        }else{
            // Example: mode "1" with amount "10" shows ￥10.
            viewHolder.youhuijinge.setText("￥" + confirmOrderShipCouponModels.get(position).getSc_amount());
        }
        viewHolder.type_name.setText(confirmOrderShipCouponModels.get(position).getSc_name());

        // The start and end strings must be numeric for Long.valueOf. They are formatted with the
        // pattern yyyy-MM-dd and joined with a long dash.
        String result1 = TimeUtils.formatData("yyyy-MM-dd",Long.valueOf(confirmOrderShipCouponModels.get(position).getUse_start_date()));
        String result2 = TimeUtils.formatData("yyyy-MM-dd",Long.valueOf(confirmOrderShipCouponModels.get(position).getUse_end_date()));
        viewHolder.suedata.setText(result1 + "——" + result2);

        // A selected coupon gets sureorder_yunfeijuan2 and any other gets sureorder_yunfeijuan.
        // Both branches set the background, so a recycled cell never keeps the previous cell's
        // selection.
        if(confirmOrderShipCouponModels.get(position).getSele()){
            viewHolder.rl_chooseyouhuijuan.setBackgroundResource(R.drawable.sureorder_yunfeijuan2);
        }else{
            viewHolder.rl_chooseyouhuijuan.setBackgroundResource(R.drawable.sureorder_yunfeijuan);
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
