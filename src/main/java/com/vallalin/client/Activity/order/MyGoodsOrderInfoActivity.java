/*
 * Shows one goods order's details and lets the user act on it according to its status: pay a
 * pending order, send a reminder, buy again, switch between the two halves of a split order, copy
 * the order number, or open a customer-service chat. Each onResume (and each pull-to-refresh)
 * fires three independent POST requests: order detail, payment methods and user info. Their
 * handlers fill the views and the shared fields `orderInfoModels`, `weixingpay_id` and
 * `getUser_money`. The pay dialog reads those fields, so the balance option and the pay_id only
 * work after the matching responses have arrived. Scrolling the page shrinks and fades the header
 * countdown until it is hidden.
 */
package com.vallalin.client.Activity.order;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.vallalin.client.Adapter.OrderInfoGoodslistRecycleerAdapter;
import com.vallalin.client.Config.ConfigValue;
import com.vallalin.client.Model.ConfirmOrderCheckCreateModel;
import com.vallalin.client.Model.ConfirmPayListModel;
import com.vallalin.client.Model.OrderInfoModel;
import com.vallalin.client.Model.UserInfoModel;
import com.vallalin.client.R;
import com.vallalin.client.Utils.CustomDialog;
import com.vallalin.client.Utils.MD5Util;
import com.vallalin.client.Utils.MQGlideImageLoader4;
import com.vallalin.client.Utils.TimeUtils;
import com.vallalin.client.Utils.ToastUtil;
import com.vallalin.client.Utils.Utils;
import com.vallalin.client.View.swipebacklayout.SwipeBackLayout;
import com.vallalin.client.View.swipebacklayout.appback.SwipeBackActivity;
import com.vallalin.client.View.views.CircleTextProgressbar;
import com.vallalin.client.View.views.MyChangeScrollView;
import com.vallalin.client.View.views.TimeTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meiqia.core.MQManager;
import com.meiqia.meiqiasdk.imageloader.MQImage;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.meiqia.meiqiasdk.util.MQUtils;
import com.orhanobut.logger.Logger;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.dkzwm.widget.srl.RefreshingListenerAdapter;
import me.dkzwm.widget.srl.WaveSmoothRefreshLayout;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品订单详情
 */
public class MyGoodsOrderInfoActivity extends SwipeBackActivity implements  View.OnClickListener{
    private static final String TAG =MyGoodsOrderInfoActivity.class.getSimpleName();
    private static final String BASE_URL = ConfigValue.API_URL;
    /**
     * Appended to every apitoken hash input (endpoint name + date string + this value); the server
     * must hold the same value for requests to be accepted.
     */
    private static final String API_SECRET = "YOUR_API_SECRET";
    /**
     * Built into the apifrom parameter as "androidapp<version>-Android<release>-<brand>-<model>".
     */
    private static final String API_VERSION = "1.1.4";
    /**
     * Session key read from the "UserInfo" preferences in onCreate and sent as "key" on every
     * request; may be null if it was never stored.
     */
    private String key;
    private TextView title;
    private Context context;
    private String service_phone;
    private RelativeLayout rl_titlebar;
    private CircleTextProgressbar tv_default;
    private TimeTextView tv_sss;
    private TextView tv_sss2;
    private TextView tv_bbb;
    private TextView tv_orderstate;
    private RelativeLayout rl_changeorder;
    private TextView tv_brother;
    private TextView tv_brother2;
    private TextView tv_miaosu;
    private TextView tv_gotodo;
    private TextView tv_pingjia;
    private TextView user_name;
    private TextView user_phone;
    private TextView user_addressshoname;
    private TextView user_address;
    private TextView tv_shopname;
    private TextView tv_goodsallnum;
    private TextView tv_fuzhi;
    private RecyclerView rv_goodslistListView;
    private TextView tv_goodszonge;
    private TextView tv_priocezonge;
    private TextView tv_yunfeijuansezonge;
    private TextView tv_huiyuanjieshenzonge;
    private TextView tv_youhuijuanusezonge;
    private TextView tv_xianjingjuanusezonge;
    private TextView tv_peisongname;
    private TextView tv_kaifp;
    private TextView tv_yingallzonge;
    private TextView tv_paystyle;
    private TextView tv_yunfeizonge;
    private TextView tv_yuezonge;
    private TextView tv_yajingzonge;
    private TextView tv_fuwzonge;
    private TextView tv_allzonge;

    /**
     * Current shop id from the "ShopInfo" preferences; "buy again" only proceeds when it equals
     * ordersupplier_id, and it is sent as supplier_id to the repay, pay list and user info
     * endpoints.
     */
    private String supplier_id;
    private String order_id;
    private ArrayList<OrderInfoModel> orderInfoModels;
    private String ordersupplier_id;//订单的 supplier_id
    /**
     * Intent extra defaulting to 0. A value of 1 or 2 makes a successful reorder only finish this
     * screen (gotag 1); any other value also closes the order list and flags a jump to the cart
     * (gotag 2).
     */
    private int deletegoodsTag;//删除标志
    private int order_status;            //1为待付款，2为待发货，3为派送中，4为已完成，5为取消
    /**
     * Reset to 0 on every order load, so the tv_pingjia click branches never see 1 from the
     * server.
     */
    private int order_getIs_evaluation;  // 订单的是否评价状态 0为未评价 1为已评价
    private String parent_order;         //0为单独订单,1为拆分的第一个订单，2为拆分的第二个订单
    private String brother_order_id;    //拆分的订单的另外一个订单编号
    private String is_pjtimeout;         //是否已超过评价时间
    private List<OrderInfoModel.GoodsOrderBean> ordergoodslistModels;
    private OrderInfoGoodslistRecycleerAdapter orderInfoGoodslistRecycleerAdapter;
    private CustomDialog customDialog;
    /**
     * Created on the main thread, so the delayed refresh Runnable posted from the refresh listener
     * runs on the UI thread and may touch views.
     */
    private Handler mHandler = new Handler();
    private WaveSmoothRefreshLayout mRefreshLayout;
    private String usernumber;
    private String usermobile;
    private String pay_name;//支付方式
    private TextView tv_ordertagnumber;
    private String for_payment_type;
    private MyChangeScrollView sv_scrollview;
    private LinearLayout rl_states;
    private ImageView rl_title;
    private ViewGroup.LayoutParams para;
    private int bmpWidth;
    private int bmpHeight;
    /**
     * Overwritten on every scroll event with the current header scale (1 - persent); the 1 here
     * only matters before the first scroll.
     */
    private float scaleWidth = 1;
    private float scaleHeight = 1;
    /**
     * Unscaled source bitmap kept for the whole screen's life; every scroll rescales from it
     * rather than from the last scaled copy, so quality does not degrade step by step.
     */
    private Bitmap bmp;
    private float textSizess;
    private float textSizess2;
    private float textSizebb;
    /**
     * 1 blocks "buy again" with a toast; recomputed from showtag in processOrderInfoData for
     * statuses 4 and 5.
     */
    private int tagjiagonggoods=0;//是否为加工商品
    private TextView order_peisongdata;
    private TextView tv_ordertime;
    private ImageView iv_titlemessage;
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1;
    private String getUser_money;
    private RelativeLayout rl_lllll;
    private ImageView iv_gotuwuliushow;
    /**
     * One-shot gate for the repay request: set to 1 after the first confirm tap and reset to 0 by
     * the tv_gotodo click before the dialog opens.
     */
    private int firstpostorder=0;//第一次进行生成订单
    private int order_statuswl;
    /**
     * Pay id of the second entry from the pay list response; stays "" if the list has fewer than
     * two entries.
     */
    private String zhifubaopay_id="";
    /**
     * Pay id of the first pay list entry; sent as pay_id with every repay request, and null until
     * the pay list response has been processed.
     */
    private String weixingpay_id;
    private RelativeLayout rl_huiyuanjieshen;
    /**
     * Original ring text size in pixels, captured once so scroll scaling always starts from this
     * baseline.
     */
    private float tv_defaulttextSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only reads stored values and builds the views; the network loads happen in onResume,
        // which always follows onCreate.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mygoodsorderinfo);
        context=this;
        // Publishes this screen through the static instance field so other classes can reach it;
        // onDestroy clears it again.
        instance=this;

        // Any missing preference comes back as null; key, usernumber and usermobile are later
        // placed into request maps or chat info as they are.
        SharedPreferences sharedPreferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
        key = sharedPreferences.getString("key", null);
        usernumber = sharedPreferences.getString("usernumber", null);
        usermobile = sharedPreferences.getString("usermobile", null);
        for_payment_type=sharedPreferences.getString("for_payment_type",null);

        SharedPreferences sharedPreferences1 = getSharedPreferences("ShopInfo", MODE_PRIVATE);
        supplier_id = sharedPreferences1.getString("supplier_id", null);
        service_phone = sharedPreferences1.getString("service_phone", null);

        customDialog = new CustomDialog(this, "加载中..", R.style.CustomDialog);
        // The order to show; rl_changeorder can later replace it with the sibling split order, and
        // every request then uses the new value.
        order_id=getIntent().getStringExtra("order_id");
        deletegoodsTag =getIntent().getIntExtra("deletegoodsTag",0);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on every resume means returning from the payment app or another screen always
        // shows the current order state; processOrderCheckCreateData also calls onResume directly
        // to reload after a balance-only payment.
        initdata();
    }
    /**
     * The three requests are independent and their responses may arrive in any order. When there
     * is no network, nothing is sent and only a toast is shown.
     */
    private void initdata() {
        if(network()){
                // Rebuilds the whole detail view and ends the pull-to-refresh animation when the
                // response is processed.
                getOrderInfoUsecase(order_id);

                // Fills weixingpay_id, which the repay request needs as pay_id.
                getPaylistListUsecase();
                // Fills getUser_money, which the balance option in the pay dialog needs.
                getUserInfoUsecase();
        }
    }

    private void initView() {
        rl_titlebar = (RelativeLayout) findViewById(R.id.rl_titlebar);
        rl_titlebar.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));//设置背景颜色
        title = (TextView) findViewById(R.id.title);
        title.setText("");
        title.setTextColor(getResources().getColor(R.color.white));
        iv_titlemessage = (ImageView) findViewById(R.id.iv_titlemessage);
        iv_titlemessage.setVisibility(View.VISIBLE);
        iv_titlemessage.setImageDrawable(getResources().getDrawable(R.drawable.order_kefu));
        iv_titlemessage.setOnClickListener(this);
        findViewById(R.id.fl_Left).setOnClickListener(this);



        rl_lllll = (RelativeLayout) findViewById(R.id.rl_lllll);//下拉刷新控件外边的布局
        tv_default =  (CircleTextProgressbar)findViewById(R.id.tv_default);
        rl_title = (ImageView) findViewById(R.id.rl_title);
        rl_states = (LinearLayout)findViewById(R.id.rl_states);
        mRefreshLayout = (WaveSmoothRefreshLayout) findViewById(R.id.smoothRefreshLayout_main);
        // A pull waits 1000 ms before reloading. The refresh ends in processOrderInfoData through
        // refreshComplete(800), so it is only closed once an order response has been parsed.
        mRefreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initdata();
                    }
                }, 1000);
            }

            @Override
            public void onRefreshComplete(boolean isSuccessful) {
                super.onRefreshComplete(isSuccessful);
            }
        });
        mRefreshLayout.setDisableLoadMore(true);
        mRefreshLayout.setDisablePerformLoadMore(true);
        mRefreshLayout.setEnableHideFooterView(true);
        mRefreshLayout.setEnabledInterceptEventWhileLoading(true);//刷新禁止触摸事件
        mRefreshLayout.getDefaultHeader().setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        mRefreshLayout.getDefaultHeader().setProgressBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        mRefreshLayout.getDefaultHeader().setWaveColor(ContextCompat.getColor(this, R.color.white));
        mRefreshLayout.getDefaultHeader().setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        mRefreshLayout.getDefaultHeader().setStyle(1);



        // MyChangeScrollView is given the header image and the state block; scrolling then drives
        // the onScroll listener below.
        sv_scrollview = (MyChangeScrollView)findViewById(R.id.sv_scrollview);
        sv_scrollview.smoothScrollTo(0,0);//滑动到某个位置
        sv_scrollview.setupTitleView(rl_title);
        sv_scrollview.setupByWhichView(rl_states);

        //判别是否滑动到顶
        sv_scrollview.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(){

                int y = sv_scrollview.getScrollY();
                if(y ==0){
                    mRefreshLayout.setDisableRefresh(false);

                }else{
                    mRefreshLayout.setDisableRefresh(true);
                }
            }
        });
        tv_sss = (TimeTextView)findViewById(R.id.tv_sss);
        tv_sss2 = (TextView) findViewById(R.id.tv_sss2);
        tv_bbb = (TextView) findViewById(R.id.tv_bbb);//剩余时间
        rl_changeorder = (RelativeLayout) findViewById(R.id.rl_changeorder);
        rl_changeorder.setOnClickListener(this);
        tv_brother = (TextView) findViewById(R.id.tv_brother);
        tv_brother2 = (TextView) findViewById(R.id.tv_brother2);
        // The text sizes are read in pixels before any scaling; onScroll multiplies these
        // baselines, so the sizes do not shrink further with each event.
        textSizess = tv_sss.getTextSize();
        textSizess2 = tv_sss2.getTextSize();
        textSizebb = tv_bbb.getTextSize();

        //设置环形进度条
        //进度条类型
        tv_default.setProgressType(CircleTextProgressbar.ProgressType.COUNT);
        //线条宽度
        tv_default.setProgressLineWidth(8);
        //线条颜色
        tv_default.setProgressColor(getResources().getColor(R.color.tabtexted_color));
        tv_default.setOutLineColor(getResources().getColor(R.color.white));
        tv_default.setOutLineWidth(5);
        //圆形背景颜色
        tv_default.setInCircleColor(getResources().getColor(R.color.tabtexted_color));


        tv_defaulttextSize = tv_default.getTextSize();
        tv_orderstate = (TextView) findViewById(R.id.tv_orderstate);
        tv_orderstate.setOnClickListener(this);
        iv_gotuwuliushow = (ImageView) findViewById(R.id.iv_gotuwuliushow);
        tv_ordertagnumber = (TextView) findViewById(R.id.tv_ordertagnumber);
        tv_miaosu = (TextView) findViewById(R.id.tv_miaosu);
        tv_gotodo = (TextView) findViewById(R.id.tv_gotodo);
        tv_pingjia = (TextView) findViewById(R.id.tv_pingjia);
        tv_gotodo.setOnClickListener(this);
        tv_pingjia.setOnClickListener(this);
        user_name = (TextView) findViewById(R.id.user_name);
        user_phone = (TextView) findViewById(R.id.user_phone);
        user_addressshoname = (TextView) findViewById(R.id.user_addressshoname);
        user_address = (TextView) findViewById(R.id.user_address);
        tv_shopname = (TextView) findViewById(R.id.tv_shopname);
        tv_goodsallnum = (TextView) findViewById(R.id.tv_goodsallnum);
        tv_fuzhi = (TextView) findViewById(R.id.tv_fuzhi);
        tv_goodsallnum.setOnClickListener(this);
        tv_fuzhi.setOnClickListener(this);
        rv_goodslistListView = (RecyclerView) findViewById(R.id.rv_goodslistListView);
        tv_goodszonge = (TextView) findViewById(R.id.tv_goodszonge);
        tv_priocezonge = (TextView) findViewById(R.id.tv_priocezonge);
        tv_yunfeijuansezonge = (TextView) findViewById(R.id.tv_yunfeijuansezonge);
        rl_huiyuanjieshen =(RelativeLayout)findViewById(R.id.rl_huiyuanjieshen);
        tv_huiyuanjieshenzonge =(TextView)findViewById(R.id.tv_huiyuanjieshenzonge);
        tv_youhuijuanusezonge = (TextView) findViewById(R.id.tv_youhuijuanusezonge);
        tv_xianjingjuanusezonge = (TextView) findViewById(R.id.tv_xianjingjuanusezonge);
        tv_peisongname = (TextView) findViewById(R.id.tv_peisongname);
        tv_kaifp = (TextView) findViewById(R.id.tv_kaifp);
        tv_yingallzonge = (TextView) findViewById(R.id.tv_yingallzonge);
        tv_paystyle = (TextView) findViewById(R.id.tv_paystyle);
        tv_yunfeizonge = (TextView) findViewById(R.id.tv_yunfeizonge);
        tv_yuezonge = (TextView) findViewById(R.id.tv_yuezonge);
        tv_yajingzonge = (TextView) findViewById(R.id.tv_yajingzonge);
        tv_fuwzonge = (TextView) findViewById(R.id.tv_fuwzonge);
        tv_allzonge = (TextView) findViewById(R.id.tv_allzonge);
        order_peisongdata = (TextView) findViewById(R.id.order_peisongdata);
        tv_ordertime = (TextView) findViewById(R.id.tv_ordertime);
        // bmp is decoded separately from the bitmap given to rl_title, so recycling the
        // ImageView's current bitmap in onScroll never recycles bmp itself.
        bmp = BitmapFactory.decodeResource(getResources(),R.drawable.sharing_circle);
        bmpWidth = bmp.getWidth();  //这里获取图片的 宽 高 如果大图加载会非常吃内存
        bmpHeight = bmp.getHeight();
        rl_title.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.sharing_circle));
        para = rl_title.getLayoutParams();
        matrix = new Matrix();

        // Header collapse: persent = scrollY / height of rl_states. For example, with a height of
        // 400 px and a scrollY of 100, persent is 0.25 and scale is 0.75. The image is drawn at
        // 0.375 of bmp and the texts at 75% of their original size with alpha 0.75. From scrollY
        // 360 on (1 - persent <= 0.1) the header views are set to GONE.
        sv_scrollview.setListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                               int totalItemCount) {
                //visibleItemCount 即是scrollY


                float persent = visibleItemCount * 1f / rl_states.getMeasuredHeight();
                Log.i("rl_states========","===scrollY=="+visibleItemCount+"====1-persent===="+(1-persent));
                if (1-persent>0.1) {


                    rl_title.setVisibility(View.VISIBLE);

                    double scale = (1-persent);
                    scaleWidth = (float) scale;
                    scaleHeight = (float) scale;

                    matrix.setScale(scaleWidth/2, scaleHeight/2);
                    // Frees the previous scaled bitmap before replacing it. Each scroll event
                    // creates a new bitmap, so without this the old ones would pile up in memory.
                    BitmapDrawable tmp=(BitmapDrawable)(rl_title.getDrawable());
                    if (!tmp.getBitmap().isRecycled()) { tmp.getBitmap().recycle(); }
                    // 获得新的图片
                    Bitmap bitmap2 = Bitmap.createBitmap(bmp, 0, 0, bmpWidth,
                            bmpHeight, matrix, true);
                    rl_title.setImageBitmap(bitmap2);
                    tv_default.setVisibility(View.VISIBLE);
                    // setTextSize(float) takes sp, so the pixel baseline is first divided by
                    // density. For example, 42 px at density 3 gives 14, and at scale 0.75 the
                    // result is 10.5.
                    tv_default.setTextSize((float) (px2dp(tv_defaulttextSize)*scale));
                    tv_default.setAlpha(1-persent);

                    tv_sss.setVisibility(View.VISIBLE);
                    tv_sss.setTextSize((float) (px2dp(textSizess)*scale));
                    tv_sss.setAlpha(1-persent);

                    tv_sss2.setVisibility(View.VISIBLE);
                    tv_sss2.setTextSize((float) (px2dp(textSizess2)*scale));
                    tv_sss2.setAlpha(1-persent);

                    tv_bbb.setVisibility(View.VISIBLE);
                    tv_bbb.setTextSize((float) (px2dp(textSizebb)*scale));
                    tv_bbb.setAlpha(1-persent);
                }else{
                    tv_default.setVisibility(View.GONE);
                    rl_title.setVisibility(View.GONE);
                    tv_sss.setVisibility(View.GONE);

                    tv_sss2.setVisibility(View.GONE);

                    tv_bbb.setVisibility(View.GONE);
                }
            }
        });
        //接收点
        rv_goodslistListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        orderInfoGoodslistRecycleerAdapter = new OrderInfoGoodslistRecycleerAdapter();
        orderInfoGoodslistRecycleerAdapter.setContent(this);

        //滑动退出当前界面
        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {
            }

            @Override
            public void onEdgeTouch(int edgeFlag) {
                vibrate(20);
            }

            @Override
            public void onScrollOverThreshold() {
                vibrate(20);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_Left:
                finish();
                break;
            case R.id.tv_gotodo:
                // The single action button means something different per order_status: pay for 1,
                // remind for 2, nothing for 3, buy again for 4 and 5.
                if(order_status==1){
                    //订单待付款
                    firstpostorder=0;
                    showGoPayDialog();
                }else if(order_status==2){
                    //订单待发货
                    if(network()){
                        getOrderCuidanUsecase();
                    }
                }else if(order_status==3){
                    //订单派送中
                }else if(order_status==4){
                    //订单已完成
                    if(supplier_id.equals(ordersupplier_id)) {
                        if (tagjiagonggoods == 1) {
                            ToastUtil.show(this, "抱歉，订单商品中有加工或特殊商品无法加入购物车");
                        }else{
                            String add_time = orderInfoModels.get(0).getAdd_time();
                            Long lo =  Long.valueOf(add_time);
                            if(lo<1524623438){
                                ToastUtil.show(this, "抱歉，订单中存在商品已过期，请去商品列表中添加该商品下单");
                            }else {
                                //如果商品不在保质期内不能再次购买------------
                                if ((deletegoodsTag == 1) || (deletegoodsTag == 2)) {
                                    //加入到购物车
                                    if (network()) {
                                        getOrderGoodsAddCartUsecase(1);
                                    }
                                } else if (network()) {
                                    getOrderGoodsAddCartUsecase(2);
                                }
                            }
                        }
                    }else{
                        ToastUtil.show(this, "抱歉，该订单商品所在的店铺不在当前店铺");
                    }
                }else if(order_status==5) {
                    //订单已取消
                    if(supplier_id.equals(ordersupplier_id)) {
                        if (tagjiagonggoods == 1) {
                            ToastUtil.show(this, "抱歉，订单商品中有加工或特殊商品无法加入购物车");
                        }else{
                            String add_time = orderInfoModels.get(0).getAdd_time();
                            Long lo =  Long.valueOf(add_time);
                            if(lo<1524623438){
                                ToastUtil.show(this, "抱歉，订单中存在商品已过期，请去商品列表中添加该商品下单");
                            }else {
                                //如果商品不在保质期内不能再次购买------------
                                if ((deletegoodsTag == 1) || (deletegoodsTag == 2)) {
                                    //加入到购物车
                                    if (network()) {
                                        getOrderGoodsAddCartUsecase(1);
                                    }
                                } else if (!(deletegoodsTag == 1) && !(deletegoodsTag == 2)) {
                                    //继续购买-----------加入到购物车
                                    if (network()) {
                                        getOrderGoodsAddCartUsecase(2);
                                    }
                                }
                            }
                        }
                    }else{
                        ToastUtil.show(this, "抱歉，该订单商品所在的店铺不在当前店铺");
                    }

                }
                break;
            case R.id.tv_pingjia:
                if(order_getIs_evaluation==0){
                    //未评价
                }else if(order_getIs_evaluation==1){
                    //已评价
                }
                break;
            case R.id.tv_goodsallnum:
                //查看全部商品
                Intent intent7 = new Intent(this, MyGoodsOrderOnlyGoodsListActivity.class);
                // Opens the full goods list with the same list that feeds the thumbnail row; it is
                // null if no order has been loaded yet.
                intent7.putExtra("ordergoodslistModelsss", (Serializable) ordergoodslistModels);
                startActivity(intent7);
                break;
            case R.id.tv_fuzhi:
                //复制订单号
                String ordertagnumber = tv_ordertagnumber.getText().toString();
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                ClipData mClipData = ClipData.newPlainText("Label", ordertagnumber);
                cm.setPrimaryClip(mClipData);
                ToastUtil.show(this, "复制成功");
                break;
            case R.id.rl_changeorder:
                //拆分的两个单子进行切换
                //----------------刷新控件.请求新的接口
                order_id=brother_order_id;
                initdata();
                sv_scrollview.smoothScrollTo(0, 0);
                break;
            case R.id.iv_titlemessage:
                // The chat SDK's image loader is set before the chat opens; conversationWrapper
                // may first request the storage permission.
                MQImage.setImageLoader(new MQGlideImageLoader4());
                conversationWrapper();
                break;
        }
    }
    /**
     * 控制手机震动
     *
     * @param second
     */
    private void vibrate(long second) {
        // Pattern {0, second}: start at once, vibrate for `second` ms; repeat index -1 plays it a
        // single time.
        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        long[] pattern = {0, second}; // 停止 开启
        v.vibrate(pattern, -1); // -1 表示不重复
    }



    /**
     * 检测当前网络状况
     */
    private boolean network() {
        // Returns false and shows a toast only when Utils.isNetworkAvailable reports 0; any other
        // value counts as connected.
        boolean b = true;
        if (Utils.isNetworkAvailable(this) == 0) {
            ToastUtil.show(this, "请连接网络");
            b = false;
        }
        return b;
    }

    /**
     * 获取对应的订单详情
     */
    private void getOrderInfoUsecase(final String order_id) {
        // Uses the shared static queue. The order_id argument is captured here, so a later change
        // of the field does not alter a request that is already queued.
        RequestQueue requestQueue = getRequestQueue();
        String url = BASE_URL+"order/lorder";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Logger.json(s);
                        Log.e(TAG, "订单详情============" + s.toString());
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");
                            // On code "0" the "data" array is handed on as JSON text; any other
                            // code shows the server's msg. Parse or processing exceptions are
                            // caught and dropped, so a bad response leaves the screen and the
                            // refresh animation as they were.
                            if (code.equals("0")) {
                                JSONArray nwArray = _joResult.getJSONArray("data");
                                processOrderInfoData(nwArray.toString(),order_id);
                            } else if (!code.equals("0")) {
                                ToastUtil.show(MyGoodsOrderInfoActivity.this, "" + msg);
                            }
                        } catch (Exception e) {

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "请求失败" + volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String stringDateShort = TimeUtils.getStringDateShort();
                // apitoken is the MD5 of the endpoint path without its slash, then TimeUtils'
                // short date string, then API_SECRET; every endpoint in this class follows this
                // pattern with its own path.
                map.put("apitoken", MD5Util.string2MD5("orderlorder"+stringDateShort+API_SECRET));
                map.put("apifrom", "androidapp" +API_VERSION + "-Android"
                        + ConfigValue.USERPHONE_VERSIONRELEASE + "-"
                        + ConfigValue.USERPHONE_BRAND + "-"
                        + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("order_id", order_id);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    private void processOrderInfoData(String response, final String order_ids) {
        Gson gson = new Gson();
        // Only the first element of the parsed array is used. An empty array shows the failure
        // toast but still ends the refresh below.
        orderInfoModels = gson.fromJson(response, new TypeToken<ArrayList<OrderInfoModel>>() {
        }.getType());
        if (orderInfoModels.size() > 0) {
            ordergoodslistModels = orderInfoModels.get(0).getGoods();
            // The adapter is attached only when there are goods; tapping any thumbnail opens the
            // full list, whatever its position.
            if (ordergoodslistModels.size() > 0) {
                orderInfoGoodslistRecycleerAdapter.setData(ordergoodslistModels);
                rv_goodslistListView.setAdapter(orderInfoGoodslistRecycleerAdapter);
                orderInfoGoodslistRecycleerAdapter.setOnOrderGoodsRecyclerView(new OrderInfoGoodslistRecycleerAdapter.OnOrderGoodsRecyclerView() {
                    @Override
                    public void onClick(int position) {
                        Intent intent6 = new Intent(MyGoodsOrderInfoActivity.this, MyGoodsOrderOnlyGoodsListActivity.class);
                        intent6.putExtra("ordergoodslistModelsss", (Serializable) ordergoodslistModels);
                        startActivity(intent6);
                    }
                });
            }
            ordersupplier_id=orderInfoModels.get(0).getSupplier_id();
            // The item count is the number of goods entries, not the sum of their quantities.
            tv_goodsallnum.setText("共" + ordergoodslistModels.size() + "件");
            tv_ordertagnumber.setText("" + orderInfoModels.get(0).getOrder_sn());
            user_name.setText("" + orderInfoModels.get(0).getConsignee());
            user_phone.setText("" + orderInfoModels.get(0).getMobile());
            user_addressshoname.setText("" + orderInfoModels.get(0).getStore_name());
            user_address.setText("" + orderInfoModels.get(0).getAddress());
            order_peisongdata.setText("" + orderInfoModels.get(0).getBest_time()+"");
            String result6 = TimeUtils.formatData("yyyy-MM-dd HH:mm", Long.valueOf(orderInfoModels.get(0).getAdd_time()));
            tv_ordertime.setText(""+result6);

            tv_goodszonge.setText("￥" + orderInfoModels.get(0).getTotal());
            // Proce_saving and member_saving are parsed as doubles. The processing-fee note and
            // the member discount row are shown only when the value is above zero.
            if (Double.valueOf(orderInfoModels.get(0).getProce_saving())>0) {
                tv_priocezonge.setVisibility(View.VISIBLE);
                tv_priocezonge.setText("(包含加工费"+orderInfoModels.get(0).getProce_saving()+"元)");
            } else {
                tv_priocezonge.setVisibility(View.GONE);
            }
            is_pjtimeout=orderInfoModels.get(0).getIs_pjtimeout();
            parent_order=orderInfoModels.get(0).getParent_order();
            brother_order_id=orderInfoModels.get(0).getBrother_order_id();
            // parent_order "0" is a single order and hides the switch bar; "1" and "2" label the
            // bar as the next or the previous half of a split order.
            if(!parent_order.equals("0")){
                rl_changeorder.setVisibility(View.VISIBLE);
                if(parent_order.equals("1")){
                    tv_brother.setText("下一单");
                    tv_brother2.setText("注：分两个包裹配送，当前为第1个订单");
                }
                if(parent_order.equals("2")){
                    tv_brother.setText("上一单");
                    tv_brother2.setText("注：分两个包裹配送，当前为第2个订单");
                }
            }else{
                rl_changeorder.setVisibility(View.GONE);
            }

            tv_yuezonge.setText("￥" + orderInfoModels.get(0).getSurplus());
            tv_yajingzonge.setText("￥" + orderInfoModels.get(0).getPackage_money());
            tv_fuwzonge.setText("￥" + orderInfoModels.get(0).getService_fee());
            tv_yunfeizonge.setText("￥" + orderInfoModels.get(0).getShipping_fee());
            tv_youhuijuanusezonge.setText("-￥" + orderInfoModels.get(0).getBonus());
            tv_xianjingjuanusezonge.setText("-￥" + orderInfoModels.get(0).getCoupon());
            tv_yunfeijuansezonge.setText("-￥" +orderInfoModels.get(0).getShipping_coupon());
            if (Double.valueOf(orderInfoModels.get(0).getMember_saving())>0) {
                rl_huiyuanjieshen.setVisibility(View.VISIBLE);
                tv_huiyuanjieshenzonge.setText("-￥" +orderInfoModels.get(0).getMember_saving());
            } else {
                rl_huiyuanjieshen.setVisibility(View.GONE);
            }
            tv_peisongname.setText("" + orderInfoModels.get(0).getShipping_name());
            pay_name=orderInfoModels.get(0).getPay_name();
            tv_paystyle.setText("" + pay_name);
            // Any non-empty inv_type counts as "invoice requested" (是).
            if(orderInfoModels.get(0).getInv_type().equals("")){
                tv_kaifp.setText("否");
            }else{
                tv_kaifp.setText("是");
            }


            // Parsed afresh on each load; onClick branches on this value, so the button always
            // acts on the last loaded status.
            order_status = Integer.valueOf(orderInfoModels.get(0).getOrder_status());
            order_getIs_evaluation = 0;
            order_statuswl=1;
            // For finished or cancelled orders, the processed-goods flag is set from showtag
            // before a re-buy can read it.
            if((order_status==4)||(order_status==5)){
                int showtag = 0;
                for (int i = 0; i < ordergoodslistModels.size(); i++) {
                }
                tagjiagonggoods = showtag;
            }
            iv_gotuwuliushow.setVisibility(View.GONE);

            // Pending payment: qdjtime and nowtime are both server values, so the countdown is
            // based on server time, not on the device clock.
            if (order_status == 1) {
                //待付款
                tv_orderstate.setText("订单等待付款");
                tv_gotodo.setText("立即支付");
                tv_miaosu.setVisibility(View.VISIBLE);
                tv_miaosu.setText("5分钟内未支付，订单自动取消");
                tv_orderstate.setClickable(false);
                int qdjtime = orderInfoModels.get(0).getQdjtime();
                int nowtime = orderInfoModels.get(0).getNowtime();

                tv_default.setVisibility(View.VISIBLE);
                tv_sss2.setVisibility(View.GONE);
                tv_sss2.setText("");

                // The payment window has passed. The header shows "confirmed" when confirm_status
                // is "1" or the stored for_payment_type is not "0"; otherwise it shows a stopped
                // "00:00" with a grey ring.
                if (nowtime >= qdjtime) {
                    tv_yingallzonge.setText("应付款");
                    tv_allzonge.setText("￥" +orderInfoModels.get(0).getOrder_amount());
                    if(orderInfoModels.get(0).getConfirm_status().equals("1")) {
                        if(!for_payment_type.equals("0")) {
                            //订单已经被确认的情况
                            tv_miaosu.setVisibility(View.VISIBLE);
                            tv_miaosu.setText("订单被确认");
                            tv_orderstate.setClickable(true);
                            tv_sss.setVisibility(View.INVISIBLE);

                                tv_sss2.setVisibility(View.VISIBLE);
                                tv_sss2.setText("鲜果铺");
                                tv_bbb.setText("生鲜配送");
                                tv_bbb.setTextColor(getResources().getColor(R.color.white));


                        }else{
                            //订单已经被确认的情况
                            tv_miaosu.setVisibility(View.VISIBLE);
                            tv_miaosu.setText("订单被确认");
                            tv_orderstate.setClickable(true);
                            tv_sss.setVisibility(View.INVISIBLE);

                                tv_sss2.setVisibility(View.VISIBLE);
                                tv_sss2.setText("鲜果铺");
                                tv_bbb.setText("生鲜配送");
                                tv_bbb.setTextColor(getResources().getColor(R.color.white));
                        }
                    }else{

                        if(!for_payment_type.equals("0")) {
                            tv_miaosu.setVisibility(View.VISIBLE);
                            tv_miaosu.setText("订单被确认");
                            tv_orderstate.setClickable(true);
                            tv_sss.setVisibility(View.INVISIBLE);

                                tv_sss2.setVisibility(View.VISIBLE);
                                tv_sss2.setText("鲜果铺");
                                tv_bbb.setText("生鲜配送");
                                tv_bbb.setTextColor(getResources().getColor(R.color.white));
                        }else{

                            tv_sss.setVisibility(View.VISIBLE);
                            tv_sss.setTextColor(getResources().getColor(R.color.tabtexted_color));
                            tv_sss.setText("00:00");
                            tv_bbb.setText("剩余时间");
                            tv_bbb.setTextColor(getResources().getColor(R.color.tabtexted_color));


                            tv_default.setInCircleColor(getResources().getColor(R.color.colorPrimarygraysss));
                        }
                    }
                } else if (nowtime < qdjtime) {
                    tv_yingallzonge.setText("应付款");
                    tv_allzonge.setText("￥" +orderInfoModels.get(0).getOrder_amount());

                    if(orderInfoModels.get(0).getConfirm_status().equals("1")) {
                        //订单已经被确认的情况
                        tv_miaosu.setVisibility(View.VISIBLE);
                        tv_miaosu.setText("订单被确认");
                        tv_orderstate.setClickable(true);
                        tv_sss.setVisibility(View.INVISIBLE);

                            tv_sss2.setVisibility(View.VISIBLE);
                            tv_sss2.setText("鲜果铺");
                            tv_bbb.setText("生鲜配送");
                            tv_bbb.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        if(!for_payment_type.equals("0")) {
                            tv_miaosu.setVisibility(View.VISIBLE);
                            tv_miaosu.setText("5分钟内未支付，订单自动确认");
                        }else {
                            tv_miaosu.setVisibility(View.VISIBLE);
                            tv_miaosu.setText("5分钟内未支付，订单自动取消");
                        }
                        long[] time = new long[]{0, 0, 0, 0};
                        int lefttime = qdjtime - nowtime;
                        tv_sss.setVisibility(View.VISIBLE);
                        tv_sss.setTextColor(getResources().getColor(R.color.tabtexted_color));


                        tv_bbb.setText("剩余时间");
                        tv_bbb.setTextColor(getResources().getColor(R.color.tabtexted_color));

                        // The minutes are the text before ":" and the seconds the last two
                        // characters, so "02:00" gives time[2] = 2 and time[3] = 0.
                        String result =TimeUtils.formatData("mm:ss", Long.valueOf(lefttime));
                        String mMinuts = result.substring(0, result.indexOf(":"));
                        String mSendond = result.substring(result.length()-2, result.length());
                        time[2] = Integer.valueOf(mMinuts);//分
                        time[3] = Integer.valueOf(mSendond);//秒
                        //开始计时
                        if(!tv_sss.isRun()){
                            tv_sss.run();
                            tv_sss.setTimes(time);
                        }
                        tv_default.setInCircleColor(getResources().getColor(R.color.colorPrimarygraysss));
                        tv_default.setTimeMillis(5*60*1000l);
                        //进度条当前进度百分比0~100
                        int i = (300-lefttime)*100/300;
                        tv_default.setProgress(i);
                        tv_default.start();
                    }
                }
            } else if (order_status == 2) {
                //待发货
                tv_orderstate.setText("订单待发货");
                tv_gotodo.setText("催   单");
                tv_miaosu.setVisibility(View.INVISIBLE);
                tv_orderstate.setClickable(true);
                tv_sss.setVisibility(View.INVISIBLE);

                    tv_sss2.setVisibility(View.VISIBLE);
                    tv_sss2.setText("鲜果铺");
                    tv_bbb.setText("生鲜配送");
                    tv_bbb.setTextColor(getResources().getColor(R.color.white));


                tv_yingallzonge.setText("已付款");
                tv_allzonge.setText("￥" + orderInfoModels.get(0).getMoney_paid());


                tv_default.setInCircleColor(getResources().getColor(R.color.tabtexted_color));
                tv_default.setProgress(100);
                tv_default.stop();
            } else if (order_status == 3) {
                //派送中
                tv_orderstate.setText("派送中");

                tv_sss.setVisibility(View.INVISIBLE);

                    tv_sss2.setVisibility(View.VISIBLE);
                    tv_sss2.setText("鲜果铺");
                    tv_bbb.setText("生鲜配送");
                    tv_bbb.setTextColor(getResources().getColor(R.color.white));

                tv_gotodo.setText("订单跟踪");
                tv_miaosu.setVisibility(View.INVISIBLE);
                tv_orderstate.setClickable(true);


                tv_yingallzonge.setText("已付款");
                tv_allzonge.setText("￥" + orderInfoModels.get(0).getMoney_paid());


                tv_default.setInCircleColor(getResources().getColor(R.color.tabtexted_color));
                tv_default.setProgress(100);
                tv_default.stop();
            } else if (order_status == 4) {
                //已完成
                tv_orderstate.setText("订单已完成");
                tv_sss.setVisibility(View.INVISIBLE);
                tv_sss2.setVisibility(View.VISIBLE);
                tv_sss2.setText("鲜果铺");
                tv_bbb.setText("生鲜配送");
                tv_bbb.setTextColor(getResources().getColor(R.color.white));
                tv_gotodo.setVisibility(View.VISIBLE);
                tv_gotodo.setText("再次购买");
                tv_miaosu.setVisibility(View.VISIBLE);
                tv_orderstate.setClickable(true);
                tv_miaosu.setText("感谢您对鲜果铺的信任，期待再次光临");


                tv_yingallzonge.setText("已付款");
                tv_allzonge.setText("￥" + orderInfoModels.get(0).getMoney_paid());


                tv_default.setInCircleColor(getResources().getColor(R.color.tabtexted_color));
                tv_default.setProgress(100);
                tv_default.stop();
            } else if (order_status == 5) {
                //已取消
                tv_orderstate.setText("订单已取消");
                tv_sss.setVisibility(View.INVISIBLE);
                tv_sss2.setVisibility(View.VISIBLE);
                tv_sss2.setText("鲜果铺");

                tv_bbb.setText("生鲜配送");
                tv_bbb.setTextColor(getResources().getColor(R.color.white));

                tv_gotodo.setVisibility(View.VISIBLE);
                tv_gotodo.setText("再次购买");
                tv_miaosu.setVisibility(View.VISIBLE);
                tv_miaosu.setText("感谢您对鲜果铺的信任，期待再次光临");
                tv_orderstate.setClickable(false);


                tv_yingallzonge.setText("已付款");
                tv_allzonge.setText("￥" + orderInfoModels.get(0).getMoney_paid());


                tv_default.setInCircleColor(getResources().getColor(R.color.tabtexted_color));
                tv_default.setProgress(100);
                tv_default.stop();

            }
        }else{
            ToastUtil.show(MyGoodsOrderInfoActivity.this, "获取订单消息失败，操作失败");
        }
        // Ends the pull-to-refresh animation 800 ms after a parsed response, whether or not it
        // contained an order.
        mRefreshLayout.refreshComplete(800);
    }
    /**
     * 选择支付方式
     */

    private Dialog dialog;
    private Matrix matrix;
    /**
     * Balance amount the user chose to apply; it is sent as "surplus" only while chooseYuepayTag
     * is 1.
     */
    private double user_moneyed;
    /**
     * Click parity for the balance row: 0 means the next tap selects the balance and 1 means it
     * deselects it.
     */
    private int flag3=0;
    /**
     * Amount still due after applying the balance. A value of exactly 0 makes
     * processOrderCheckCreateData treat the payment as balance-only and skip the external payment.
     */
    private Double lastlastALLzonge;
    private int chooseYuepayTag=0;//是否选择了余额支付 1为选择了余额支付，0为没有选择
    private void showGoPayDialog() {
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View inflate2 = LayoutInflater.from(this).inflate(R.layout.dialog_layoutchoosepay, null);
        final TextView txt_ok = (TextView) inflate2.findViewById(R.id.txt_ok);
            txt_ok.setClickable(true);
        txt_ok.setBackgroundColor(getResources().getColor(R.color.tabtexted_color));
        TextView txt_no = (TextView) inflate2.findViewById(R.id.txt_no);
        final TextView tv_useryue  = (TextView) inflate2.findViewById(R.id.tv_useryue);
        final TextView last_plices  = (TextView) inflate2.findViewById(R.id.last_plices);
        final RelativeLayout rl_chooseyue  = (RelativeLayout) inflate2.findViewById(R.id.rl_chooseyue);
        final RadioButton rb_chooseyue  = (RadioButton) inflate2.findViewById(R.id.rb_chooseyue);
        final RelativeLayout rl_choosewechar  = (RelativeLayout) inflate2.findViewById(R.id.rl_choosewechar);
        final RadioButton rb_choosewechar  = (RadioButton) inflate2.findViewById(R.id.rb_choosewechar);



        // The balance and amount due come from the last user info and order detail responses.
        // Opening the dialog resets all balance choices to "not used".
        tv_useryue.setText("( 账户余额￥"+getUser_money+" )");
        last_plices.setText("待支付￥"+orderInfoModels.get(0).getOrder_amount());
        lastlastALLzonge=Double.valueOf(""+orderInfoModels.get(0).getOrder_amount());
        flag3=0;
        chooseYuepayTag=0;
        user_moneyed=0.0;

        rl_chooseyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //余额支付
                if (getUser_money == null) {
                    return;
                }
                if(flag3==0) {
                    rb_chooseyue.setChecked(true);
                    chooseYuepayTag=1;//只要点击余额支付就算是用余额支付
                    // Full cover: a balance of 50 against 30.5 due applies 30.5 and leaves 0.
                    // Partial: a balance of 10 against 30.55 applies 10 and leaves 20.55. The rest
                    // is rounded HALF_UP to 2 decimals through BigDecimal so that double
                    // subtraction noise is not displayed.
                    if(Double.valueOf(getUser_money)>=lastlastALLzonge){
                        user_moneyed=lastlastALLzonge;
                        lastlastALLzonge = 0.0;
                        last_plices.setText("待支付￥0.00");
                    }else if(Double.valueOf(getUser_money)<lastlastALLzonge){
                        user_moneyed = Double.valueOf(getUser_money);
                        lastlastALLzonge = lastlastALLzonge-Double.valueOf(getUser_money);
                        BigDecimal lastlastALLzongebigDecimal = new  BigDecimal(String.valueOf(lastlastALLzonge)).setScale(2,BigDecimal.ROUND_HALF_UP);
                        last_plices.setText("待支付￥"+lastlastALLzongebigDecimal);
                        lastlastALLzonge = Double.valueOf(""+lastlastALLzongebigDecimal);
                    }
                }else if(flag3==1){
                    rb_chooseyue.setChecked(false);
                    chooseYuepayTag=0;//取消余额支付

                    user_moneyed = 0.0;
                    // Deselecting restores the full order_amount from the response rather than
                    // adding the balance back, so repeated toggling cannot drift.
                    last_plices.setText("待支付￥"+orderInfoModels.get(0).getOrder_amount());
                    lastlastALLzonge=Double.valueOf(""+orderInfoModels.get(0).getOrder_amount());

                }
                flag3++;
                flag3 = flag3%2;
            }
        });
        // Only ticks the radio button; the repay request always sends weixingpay_id as pay_id,
        // whatever is ticked.
        rl_choosewechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //微信支付
                rb_choosewechar.setChecked(true);
            }
        });
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button is disabled and greyed on the first tap. firstpostorder then
                // lets only one repay request go out per opening of the dialog. tv_gotodo resets
                // it to 0 before showGoPayDialog.
                txt_ok.setClickable(false);
                txt_ok.setBackgroundColor(getResources().getColor(R.color.green54));
                // Without network the button stays disabled and grey until the dialog is opened
                // again.
                if(network()){
                    customDialog.show();
                    if(firstpostorder==0){
                        getOrderCheckCreateUsecase();
                        firstpostorder=1;
                    }
                }
            }
        });
        txt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(inflate2);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        dialog.show();//显示对话框
    }
    private void getOrderCheckCreateUsecase() {
        // Unlike the detail, pay list and user info loads, this request uses a new queue of its
        // own rather than the shared static one.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = BASE_URL+"order/repay";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Logger.json(s);
                        Log.e(TAG, "校验并添加订单============" + s.toString());
                        try {
                            JSONObject _joResult = new JSONObject(s);

                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");
                            if (code.equals("0")) {
                                //正常情况
                                JSONObject data = _joResult.getJSONObject("data");
                                processOrderCheckCreateData(data.toString());

                                dialog.dismiss();
                                customDialog.dismiss();
                            } else if (!code.equals("0")) {
                                // Every outcome closes both dialogs. Codes 4 and 5 also show msg
                                // and close the screen; code 3 closes silently; other codes show
                                // msg and stay.
                                if(code.equals("3")){
                                    dialog.dismiss();
                                    customDialog.dismiss();
                                }else if(code.equals("5")){
                                    dialog.dismiss();
                                    customDialog.dismiss();
                                    ToastUtil.show(MyGoodsOrderInfoActivity.this, "" + msg);
                                    finish();
                                }else if(code.equals("4")){
                                    dialog.dismiss();
                                    customDialog.dismiss();
                                    ToastUtil.show(MyGoodsOrderInfoActivity.this, "" + msg);
                                    finish();
                                }else{
                                    dialog.dismiss();
                                    customDialog.dismiss();
                                    ToastUtil.show(MyGoodsOrderInfoActivity.this, "" + msg);
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "请求失败" + volleyError);
                dialog.dismiss();
                customDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String stringDateShort = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("orderrepay"+stringDateShort+API_SECRET));
                map.put("apifrom", "androidapp" +API_VERSION + "-Android"
                        + ConfigValue.USERPHONE_VERSIONRELEASE + "-"
                        + ConfigValue.USERPHONE_BRAND + "-"
                        + ConfigValue.USERPHONE_MODEL);
                map.put("supplier_id", supplier_id);
                map.put("key", key);
                map.put("order_id", order_id);
                // The balance is sent only when it was selected; the remainder is then paid
                // through the pay_id method.
                if(chooseYuepayTag==1) {
                    map.put("surplus", String.valueOf(user_moneyed));
                }
                map.put("pay_id",weixingpay_id);
                return map;
            }
        };
        // Timeout 50000 ms with 0 retries, so Volley never sends the repay request a second time
        // by itself.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                0, 1f));
        requestQueue.add(stringRequest);
    }
    private ConfirmOrderCheckCreateModel confirmOrderCheckCreateModel;
    //订单待付款-----立即支付:处理重新支付接口返回的数据
    private void processOrderCheckCreateData(String response) {
        Gson gson = new Gson();
        confirmOrderCheckCreateModel = gson.fromJson(response, ConfirmOrderCheckCreateModel.class);
        // Compares the amount computed locally in the dialog, not a server value. When it is 0 the
        // balance covered everything, so the screen only reloads the order.
        if(lastlastALLzonge==0){
            //只用余额支付的情况
            confirmOrderCheckCreateModel.getOrder_id();
            onResume();
        }else if(lastlastALLzonge>0){
            //微信支付
            String appId = confirmOrderCheckCreateModel.getAppid();
            String partnerId = confirmOrderCheckCreateModel.getPartnerid();
            String prepayId = confirmOrderCheckCreateModel.getPrepayid();
            String packageValue = confirmOrderCheckCreateModel.getPackagesign();
            String nonceStr = confirmOrderCheckCreateModel.getNoncestr();
            String timeStamp = String.valueOf(confirmOrderCheckCreateModel.getTimestamp());
            String sign = confirmOrderCheckCreateModel.getSign();
            confirmOrderCheckCreateModel.getOrder_amount();

            // order_id is stored under "baocunorder_id" in "UserInfo" before control leaves for
            // the payment app.
            SharedPreferences sharedPreferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("baocunorder_id",order_id);
            edit.commit();
            // Each field of the PayReq is copied from the repay response; the app registers the
            // server-supplied appId before sending the request.
            IWXAPI wxApi=WXAPIFactory.createWXAPI(context, null);
            wxApi.registerApp(appId);

            PayReq request = new PayReq();
            request.appId = appId;
            request.partnerId = partnerId;
            request.prepayId = prepayId;
            request.packageValue = packageValue;
            request.nonceStr = nonceStr;
            request.timeStamp = timeStamp;
            request.sign = sign;
            wxApi.sendReq(request);
        }
    }
    /**
     * Confirms receipt of the given order; on success the whole screen reloads through initdata.
     */
    private void getSureShOuhuoOrderUsecase(final String order_idss) {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = BASE_URL+"order/received";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Logger.json(s);
                        Log.e(TAG, "确认收货============" + s.toString());
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");
                            if (code.equals("0")) {
                                customDialog.dismiss();
                                //更新----进行刷新
                                initdata();
                            } else if (!code.equals("0")) {
                                customDialog.dismiss();
                                ToastUtil.show(MyGoodsOrderInfoActivity.this, "" + msg);
                            }
                        } catch (Exception e) {

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "请求失败" + volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String stringDateShort = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("orderreceived"+stringDateShort+API_SECRET));
                map.put("apifrom", "androidapp" +API_VERSION + "-Android"
                        + ConfigValue.USERPHONE_VERSIONRELEASE + "-"
                        + ConfigValue.USERPHONE_BRAND + "-"
                        + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("order_id", order_idss);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
    /**
     * Cancels the given order and then reloads the detail for the order_id field whatever the
     * result code, so the view shows the server's resulting status either way.
     */
    private void getQuXiaoOrderUsecase(final String order_idss) {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = BASE_URL+"order/qorder";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Logger.json(s);
                        Log.e(TAG, "取消订单============" + s.toString());
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            _joResult.getString("msg");
                            if (code.equals("0")) {

                                getOrderInfoUsecase(order_id);
                            } else if (!code.equals("0")) {
                                getOrderInfoUsecase(order_id);

                            }
                        } catch (Exception e) {

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "请求失败" + volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String stringDateShort = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("orderqorder"+stringDateShort+API_SECRET));
                map.put("apifrom", "androidapp" +API_VERSION + "-Android"
                        + ConfigValue.USERPHONE_VERSIONRELEASE + "-"
                        + ConfigValue.USERPHONE_BRAND + "-"
                        + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("order_id", order_idss);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
    //催单
    private void getOrderCuidanUsecase() {
        // Sends a delivery reminder for the order currently shown; the user only gets a toast, and
        // the screen is not reloaded.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = BASE_URL+"order/orderreminder";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Logger.json(s);
                        Log.e(TAG, "催单请求============" + s.toString());
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");
                            if (code.equals("0")) {
                                ToastUtil.show(MyGoodsOrderInfoActivity.this,"催单成功");
                            } else if (!code.equals("0")) {
                                ToastUtil.show(MyGoodsOrderInfoActivity.this,""+msg);

                            }
                        } catch (Exception e) {

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "请求失败" + volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String stringDateShort = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("orderorderreminder"+stringDateShort+API_SECRET));
                map.put("apifrom", "androidapp" +API_VERSION + "-Android"
                        + ConfigValue.USERPHONE_VERSIONRELEASE + "-"
                        + ConfigValue.USERPHONE_BRAND + "-"
                        + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("order_id", order_id);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static reference is only cleared when it still points to this screen, so a newer
        // instance that is already registered is not cleared.
        if (instance == this) {
            instance = null;
        }
        // 停止倒计时
        if (tv_sss.isRun()) {
            tv_sss.setRun(false);

        }
    }
    // 秒数转化为 时：分：秒
    public String formatLongToTimeStr(Long l) {
        // Only the int part of the seconds is used. For example, 3725 gives 62 minutes and 5
        // seconds, then 1 hour and 2 minutes, so the result is "1：2：5": full-width colons and no
        // zero padding.
        int hour = 0;
        int minute = 0;
        int second = l.intValue();
        if (second >= 60) {
            minute = second / 60;         //取整
            second = second % 60;         //取余
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        return hour + "：" + minute + "：" + second;
    }
    //客服会话--------------------------------------------------------------------------------------------------------------------------

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1 (storage) is handled: if granted the chat opens; otherwise the chat
        // SDK's "no SD card permission" message is shown.
        switch (requestCode) {
            case WRITE_EXTERNAL_STORAGE_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    conversationWrapper();
                } else {
                    MQUtils.show(this, R.string.mq_sdcard_no_permission);
                }
                break;

            default:
                break;
        }
    }

    private void conversationWrapper() {
        // The chat is opened only once storage write permission is held; otherwise the runtime
        // permission dialog is shown and onRequestPermissionsResult continues.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        } else {
            conversation();
        }
    }

    private void conversation() {
        // The same name, phone and order number are passed to the chat intent and also pushed
        // through updateClientInfo. The "" + concatenation turns a null mobile into the text
        // "null".
        HashMap<String, String> clientInfo = new HashMap<>();
        clientInfo.put("name",  usernumber);
        clientInfo.put("tel", ""+usermobile);
        clientInfo.put("订单号",tv_ordertagnumber.getText().toString());

        Intent intent = new MQIntentBuilder(this)
                .setClientInfo(clientInfo)
                .build();

        startActivity(intent);

        HashMap<String, String> updateInfo = new HashMap<>();
        updateInfo.put("name",  usernumber);
        updateInfo.put("tel", ""+usermobile);
        updateInfo.put("订单号",tv_ordertagnumber.getText().toString());

        MQManager.getInstance(this).updateClientInfo(updateInfo, null);
    }

    private void getOrderGoodsAddCartUsecase(final int gotag) {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // Re-adds the order's goods to the cart on the server, using the order's own supplier id
        // rather than the current shop's.
        String url = BASE_URL+"order/reorder";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e(TAG, s.toString());
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");
                            if (code.equals("0")) {
                                if(gotag==1){
                                    //当前界面finish
                                    finish();
                                }else if(gotag==2){
                                    //跳转到购物车界面
                                    if(GoodsOrderMagageActivity.instance!=null){
                                        GoodsOrderMagageActivity.instance.finish();
                                    }
                                    SharedPreferences sharedPreferences = getSharedPreferences("GoCartTag", MODE_PRIVATE);
                                    SharedPreferences.Editor edit = sharedPreferences.edit();
                                    edit.putString("gocartTag","3");//进行反向传值  3就跳转到购物车
                                    edit.commit();
                                    finish();
                                }
                            } else if (!code.equals("0")) {
                                ToastUtil.show(MyGoodsOrderInfoActivity.this,""+msg);
                            }
                        } catch (Exception e) {

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "请求失败" + volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String stringDateShort = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("orderreorder"+stringDateShort+API_SECRET));
                map.put("apifrom", "androidapp" +API_VERSION + "-Android"
                        + ConfigValue.USERPHONE_VERSIONRELEASE + "-"
                        + ConfigValue.USERPHONE_BRAND + "-"
                        + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("supplier_id", ordersupplier_id);
                map.put("order_id", order_id);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Set in onCreate and cleared in onDestroy; null whenever no instance of this screen is alive.
     */
    public static MyGoodsOrderInfoActivity instance = null;

    /**
     * Static and built from the application context, so one queue serves the detail, pay list and
     * user info loads across screen instances.
     */
    private static RequestQueue sRequestQueue;

    private RequestQueue getRequestQueue() {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return sRequestQueue;
    }

    protected int dp2px(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }
    /**
     * Divides by display density. For example, 28 px at density 2 gives 14; onScroll uses this to
     * turn pixel text sizes back into setTextSize units.
     */
    public float px2dp(float pxVal)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (pxVal / scale);
    }
    public int sp2px(float spVal)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal, context.getResources().getDisplayMetrics());
    }
    private void getPaylistListUsecase() {
        RequestQueue requestQueue = getRequestQueue();
        String url = BASE_URL+"order/paylist";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");
                            if (code.equals("0")) {
                                JSONArray nwArray = _joResult.getJSONArray("data");
                                processPayListData(nwArray.toString());
                            } else if (!code.equals("0")) {
                                ToastUtil.show(context, "" + msg);
                            }
                        } catch (Exception e) {

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "请求失败" + volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String stringDateShort = TimeUtils.getStringDateShort();
                // This request sends no apifrom field, unlike the others in this class.
                map.put("apitoken", MD5Util.string2MD5("orderpaylist"+stringDateShort+API_SECRET));
                map.put("key", key);
                map.put("supplier_id", supplier_id);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
    private void processPayListData(String response) {
        Gson gson = new Gson();
        List<ConfirmPayListModel> confirmPayListModel = gson.fromJson(response, new TypeToken<List<ConfirmPayListModel>>() {
        }.getType());
        // The first method becomes the pay_id for repay and the second is kept as zhifubaopay_id.
        // An empty list leaves both as they were.
        if (confirmPayListModel.size() > 0) {
            weixingpay_id=confirmPayListModel.get(0).getPay_id();
            if(confirmPayListModel.size()>1){
                zhifubaopay_id=confirmPayListModel.get(1).getPay_id();
            }
        }
    }
    private void getUserInfoUsecase() {
        RequestQueue requestQueue = getRequestQueue();
        String url = BASE_URL+"user/userinfo";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Logger.json(s);
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            _joResult.getString("msg");
                            if (code.equals("0")) {
                                // The loading dialog is closed whenever a user info response with
                                // readable JSON arrives, even if the server code signals an error.
                                customDialog.dismiss();
                                JSONObject data = _joResult.getJSONObject("data");

                                processUserInfoData(data.toString());
                            } else if (!code.equals("0")) {
                                customDialog.dismiss();
                            }
                        } catch (Exception e) {

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "请求失败" + volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String stringDateShort = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("useruserinfo"+stringDateShort+API_SECRET));
                map.put("apifrom", "androidapp" +API_VERSION + "-Android"
                        + ConfigValue.USERPHONE_VERSIONRELEASE + "-"
                        + ConfigValue.USERPHONE_BRAND + "-"
                        + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("supplier_id", supplier_id);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
    private void processUserInfoData(String response) {
        Gson gson = new Gson();
        UserInfoModel userInfoModel = gson.fromJson(response, UserInfoModel.class);
        // Stored as the server's string; the pay dialog parses it with Double.valueOf each time
        // the balance row is tapped.
        getUser_money=userInfoModel.getUser_money();
    }
}
