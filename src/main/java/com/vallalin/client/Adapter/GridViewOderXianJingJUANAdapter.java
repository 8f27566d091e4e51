/*
 * Fills a grid with the cash coupons offered when confirming an order. Each cell shows the coupon
 * amount after a ￥ sign, a fixed type label and its validity range. Each coupon's own selected
 * flag chooses between two backgrounds, so selection state lives in the model objects and the
 * caller changes it and refreshes the grid. setData and setContent must both be called before the
 * grid draws.
 */
package com.vallalin.client.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallalin.client.Model.ConfirmOrderXianJingCouponModel;
import com.vallalin.client.R;
import com.vallalin.client.Utils.TimeUtils;

import java.util.List;

public class GridViewOderXianJingJUANAdapter extends BaseAdapter {

    private List<ConfirmOrderXianJingCouponModel> confirmOrderXianJingCouponModels;
    private Activity context;

    public void setData(List<ConfirmOrderXianJingCouponModel> confirmOrderXianJingCouponModels) {
        this.confirmOrderXianJingCouponModels = confirmOrderXianJingCouponModels;
    }

    public void setContent(Activity context){
        this.context = context;
    }


    @Override
    public int getCount() {
        return confirmOrderXianJingCouponModels.size();
    }

    @Override
    public Object getItem(int position) {
        return confirmOrderXianJingCouponModels.get(position);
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
            layout=context.getLayoutInflater().inflate(R.layout.gridview_orderxianjingjuan, null);
            viewHolder.rl_chooseyouhuijuan= (RelativeLayout) layout.findViewById(R.id.rl_chooseyouhuijuan);
            viewHolder.youhuijinge= (TextView) layout.findViewById(R.id.youhuijinge);
            viewHolder.type_name= (TextView) layout.findViewById(R.id.type_name);
            viewHolder.suedata= (TextView) layout.findViewById(R.id.suedata);
            layout.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder) layout.getTag();
        }
        // The amount is shown exactly as stored, with no formatting or rounding, so a stored "20"
        // displays as ￥20.
        viewHolder.youhuijinge.setText("￥" + confirmOrderXianJingCouponModels.get(position).getSend_amount());
        // The type label is the same fixed text for every cell and is not read from the model.
        viewHolder.type_name.setText("现金劵");

        // The start and end values are strings holding a number. Long.valueOf throws
        // NumberFormatException if either is empty or not numeric. Both are passed to
        // TimeUtils.formatData with the pattern yyyy-MM-dd and joined with a long dash.
        String result1 = TimeUtils.formatData("yyyy-MM-dd",Long.valueOf(confirmOrderXianJingCouponModels.get(position).getUse_start_date()));
        String result2 = TimeUtils.formatData("yyyy-MM-dd",Long.valueOf(confirmOrderXianJingCouponModels.get(position).getUse_end_date()));
        viewHolder.suedata.setText(result1 + "——" + result2);

        // A selected coupon gets sureorder_xianjingjuan1 and any other gets
        // sureorder_xianjingjuan. Setting the background in both cases keeps recycled cells from
        // showing a stale selection.
        if(confirmOrderXianJingCouponModels.get(position).getSele()){
            viewHolder.rl_chooseyouhuijuan.setBackgroundResource(R.drawable.sureorder_xianjingjuan1);
        }else{
            viewHolder.rl_chooseyouhuijuan.setBackgroundResource(R.drawable.sureorder_xianjingjuan);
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
