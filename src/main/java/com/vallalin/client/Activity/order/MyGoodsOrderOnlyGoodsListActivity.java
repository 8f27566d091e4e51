/*
 * Lists the goods of one order, handed in through the intent as a serializable list of order goods
 * beans. initView builds a QuickAdapter whose convert binds each bean to a row: thumbnail via
 * Glide, name, quantity, total weight, price and unit text. initDate then fills that adapter, so
 * it must run after initView. The screen can be closed by the title bar's left button or by an
 * edge swipe, which gives a short vibration on edge touch and when the swipe passes its threshold.
 */
package com.vallalin.client.Activity.order;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vallalin.client.Model.OrderInfoModel;
import com.vallalin.client.R;
import com.vallalin.client.UiTools.Adapter.listview.BaseAdapterHelper;
import com.vallalin.client.UiTools.Adapter.listview.QuickAdapter;
import com.vallalin.client.View.swipebacklayout.SwipeBackLayout;
import com.vallalin.client.View.swipebacklayout.appback.SwipeBackActivity;
import com.vallalin.client.View.views.ReboundListView;

import java.math.BigDecimal;
import java.util.List;

public class MyGoodsOrderOnlyGoodsListActivity extends SwipeBackActivity implements View.OnClickListener{
    private static final String TAG = MyGoodsOrderOnlyGoodsListActivity.class.getSimpleName();
    private Context context;
    private TextView title;
    private RelativeLayout rl_titlebar;
    /**
     * Filled once from the "ordergoodslistModelsss" extra in onCreate.
     */
    private List<OrderInfoModel.GoodsOrderBean> goodschoosedLists; //商品的model
    private TextView tv_shopname;
    private ReboundListView lv_goodslist;
    private QuickAdapter<OrderInfoModel.GoodsOrderBean> orderGoodsAdapter;

    /**
     * Shared by every row: thumbnails are centre-cropped and show the default image while loading
     * and when loading fails.
     */
    RequestOptions options = new RequestOptions().centerCrop()
            .placeholder(R.drawable.img_alldefault).error(R.drawable.img_alldefault);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mygoodsorderonlygoods);
        context = this;
        // Unchecked cast of the serializable extra; its element type is not verified at runtime.
        goodschoosedLists = (List<OrderInfoModel.GoodsOrderBean>) getIntent().getSerializableExtra("ordergoodslistModelsss");
        initView();
        // Needs orderGoodsAdapter, which only exists after initView.
        initDate();
    }

    private void initDate() {
        // Clear then addAll replaces the rows instead of appending to them.
        orderGoodsAdapter.clear();
        orderGoodsAdapter.addAll(goodschoosedLists);
    }

    private void initView() {
        rl_titlebar = (RelativeLayout) findViewById(R.id.rl_titlebar);
        rl_titlebar.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));

        title = (TextView) findViewById(R.id.title);
        title.setText("菜单详情");
        title.setTextColor(getResources().getColor(R.color.white));

        findViewById(R.id.fl_Left).setOnClickListener(this);
        tv_shopname = (TextView) findViewById(R.id.tv_shopname);

        lv_goodslist = (ReboundListView) findViewById(R.id.lv_goodslist);
        orderGoodsAdapter = new QuickAdapter<OrderInfoModel.GoodsOrderBean>(this, R.layout.item_order_goodsssss) {
            @Override
            protected void convert(BaseAdapterHelper helper, OrderInfoModel.GoodsOrderBean item) {
                Glide.with(MyGoodsOrderOnlyGoodsListActivity.this).load(item.getGoods_thumb()).apply(options).into((ImageView) helper.getView(R.id.goods_image));
                helper.setText(R.id.goods_name, item.getGoods_name());
                String goods_number = item.getGoods_number();
                helper.setText(R.id.goods_singlenum, "x" + goods_number);
                // Total weight is unit weight times quantity, both parsed from strings, so a
                // non-numeric value throws NumberFormatException; e.g. "0.125" and "3" give 0.375.
                Double getGoods_weightsss = Double.valueOf(item.getGoods_weight()) * Double.valueOf(goods_number);
                // Built from the decimal string, not the raw double, then rounded half-up to two
                // places: 0.375 becomes 0.38, shown as "0.38kg" after the label.
                BigDecimal getGoods_weightsssss = new BigDecimal(String.valueOf(getGoods_weightsss)).setScale(2, BigDecimal.ROUND_HALF_UP);
                helper.setText(R.id.goods_weight, "总重约:" + getGoods_weightsssss + "kg");
                helper.setText(R.id.tv_bigcurrentprice, "￥" + item.getGoods_price());
                // Prefixing an empty string turns the unit value into text for setText.
                helper.setText(R.id.tv_bigpjdanwei, "" + item.getPinjie());  //拼接单位
            }
        };
        // Rows only start binding once the list holds the adapter; initDate supplies the data
        // afterwards.
        lv_goodslist.setAdapter(orderGoodsAdapter);

        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeTrackingEnabled(1);
        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {

            }

            @Override
            public void onEdgeTouch(int edgeFlag) {
                // Short haptic cue as the swipe-back gesture starts at the edge.
                MyGoodsOrderOnlyGoodsListActivity.this.vibrate(20);
            }

            @Override
            public void onScrollOverThreshold() {
                // Second cue once the swipe has gone far enough to close the screen.
                MyGoodsOrderOnlyGoodsListActivity.this.vibrate(20);
            }
        });
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_Left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Pattern {0, ms} means no initial delay, then one pulse of the given length; repeat index -1
     * plays it only once.
     */
    private void vibrate(long milliseond) {
        Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {0, milliseond};
        vibrator.vibrate(pattern, -1);
    }
}
