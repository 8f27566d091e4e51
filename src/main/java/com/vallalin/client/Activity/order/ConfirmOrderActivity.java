/*
 * Shows the order-confirmation screen for one cart bag passed in the starting Intent. The user
 * picks a store, a delivery time, a delivery method and at most one coupon of each of three kinds,
 * and the screen keeps the payable total current before submitting the order. onCreate reads the
 * extras, initView binds views and adapters, and initDate fires six Volley POSTs whose callbacks
 * fill the coupon grids, pay ids, server time and shipping fee. Grid click handlers and
 * getLastZonge share the amount fields, and no total exists until the delivery-way reply sets
 * allgetYunfei. Confirming payment sends order/checkcreate and then opens the order detail or
 * hands a PayReq to the payment SDK.
 */
package com.vallalin.client.Activity.order;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vallalin.client.Activity.user.shopmanager.UserShopManagerActivity;
import com.vallalin.client.Adapter.GridViewOderXianJingJUANAdapter;
import com.vallalin.client.Adapter.GridViewOderYouHuiJUANAdapter;
import com.vallalin.client.Adapter.GridViewOderYunFeiJUANAdapter;
import com.vallalin.client.Config.ConfigValue;
import com.vallalin.client.Model.CartSureConfrimOrderModel;
import com.vallalin.client.Model.ConfirmOrderBounsModel;
import com.vallalin.client.Model.ConfirmOrderCheckCreateModel;
import com.vallalin.client.Model.ConfirmOrderPeisongWayModel;
import com.vallalin.client.Model.ConfirmOrderShipCouponModel;
import com.vallalin.client.Model.ConfirmOrderXianJingCouponModel;
import com.vallalin.client.Model.ConfirmPayListModel;
import com.vallalin.client.Model.UserShopListModel;
import com.vallalin.client.R;
import com.vallalin.client.UiTools.Adapter.listview.BaseAdapterHelper;
import com.vallalin.client.UiTools.Adapter.listview.QuickAdapter;
import com.vallalin.client.Utils.CustomDialog;
import com.vallalin.client.Utils.MD5Util;
import com.vallalin.client.Utils.TimeUtils;
import com.vallalin.client.Utils.ToastUtil;
import com.vallalin.client.Utils.Utils;
import com.vallalin.client.View.swipebacklayout.SwipeBackLayout;
import com.vallalin.client.View.swipebacklayout.appback.SwipeBackActivity;
import com.vallalin.client.View.views.GridViewForScrollView;
import com.vallalin.client.View.views.ListViewForScrollView;
import com.vallalin.client.View.views.WheelView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p/>
 * 描述:提交订单
 */

public class ConfirmOrderActivity extends SwipeBackActivity implements View.OnClickListener {
    private final static String TAG = ConfirmOrderActivity.class.getSimpleName();
    private Context context = null;

    /**
     * Shared Glide options for every goods thumbnail in lv_goodslist. Images are centre-cropped,
     * and the default image is shown both while loading and when loading fails.
     */
    RequestOptions options = new RequestOptions()
            .centerCrop()
            //占位图片
            .placeholder(R.drawable.img_alldefault)
            //出错时显示的图片
            .error(R.drawable.img_alldefault);

    private RelativeLayout rl_gotochooseaddress, rl_datachoose, rl_peisongstyle, rl_youhuijuan, rl_xianjingjuan, rl_yunfeidijuan, rl_fuwshow;
    private TextView tv_peisongmode, tv_youhuijuan, tv_xianjingjuan, tv_yunfeidijuan, tv_fuwzonge;
    private ImageView iv_youhuijuandwup, iv_xianjingjuandwup, iv_yunfeidijuandwup, iv_exchange;
    private TextView tv_choosedated, tv_gopay;
    private LinearLayout ll_youhuijuanshow, ll_xianjingjuanshow, ll_yunfeidijuanshow;
    private EditText et_youhuijuanma, ev_liuyanword;
    private View view_fuwshow;

    private TextView tv_zongwwight, tv_zonge, tv_yjzonge, tv_yunfeilogo, tv_yunfei, tvZongeall, tvFukuanzone, tvYiyouhuizonge, tv_yjzongelll;
    private GridViewForScrollView gridview_youhuijuan, gridview_xianjingjuan, gridview_yunfeidijuan;

    private ListViewForScrollView lv_goodslist;
    /**
     * Static handle to the live screen. It is set in onCreate and cleared in onDestroy only while
     * it still points at this instance, so an older instance's teardown cannot null out a newer
     * one.
     */
    public static ConfirmOrderActivity instance = null;
    /**
     * Result code the store picker returns along with an "orderaddress" extra. Its value 2 differs
     * from RESULT_OK (-1), which is why onActivityResult reads only non-OK results and then
     * switches on this code.
     */
    public static final int ADDRESS = 2;
    private ScrollView sv_scrollsview;

    /**
     * Values copied from the starting Intent. key and supplier_id go into most request bodies.
     * getStore_id is replaced when another store is picked and is sent as store_id.
     * goodsJsonStringRec_id is sent as rec_id, and user_yuemoney is the balance text parsed as a
     * double in the pay sheet.
     */
    private String key, supplier_id, getStore_id, getStore_name, getStore_address, goodsJsonStringRec_id, user_yuemoney, getService_desc;
    private TextView title;
    private List<CartSureConfrimOrderModel.BagBean> orderbagModels;
    private TextView user_name, user_getaddress;
    private List<String> f_day;
    private List<String> f_time;
    /**
     * Wheel contents for the date dialog. currdateNames holds the first bag's time slots for wv1
     * and currbigdateNames its days for wv2. Both are created at declaration, so they are non-null
     * even before onCreate fills them.
     */
    private ArrayList<String> currdateNames = new ArrayList<>();
    private ArrayList<String> currbigdateNames = new ArrayList<>();

    /**
     * The wheel picks are reset to empty each time the date dialog opens. servertime holds the
     * "time" value from order/servertime and is sent as xd_time when the order is created.
     */
    private String wheeltimename = "", wheeldayname = "", servertime;
    private Dialog dialog;
    private QuickAdapter<CartSureConfrimOrderModel.BagBean.ListBean> quickAdapter;
    private List<CartSureConfrimOrderModel.BagBean.ListBean> goodlist;

    private List<ConfirmOrderPeisongWayModel> confirmOrderPeisongWayModels;
    /**
     * shipping_id is the delivery method sent with the order. It starts as the first method in the
     * reply and changes only in the delivery-way dialog, where the chosen name is matched back to
     * an id.
     */
    private String wheelpeisongname, shipping_id;
    /**
     * Tier settings read from the first delivery method's configure. A goods total below
     * stage_one_fee_money pays stage_one_fee, and a total from there up to towfree_money pays
     * stage_two_fee.
     */
    private int stage_one_fee, stage_two_fee, stage_one_fee_money, towfree_money;
    /**
     * allgetGoods_zonge is the goods money alone and selects the shipping tier. allgetYunfei is
     * the shipping fee and stays null until the delivery-way reply arrives. allgetGoods_zonge222
     * is goods plus packaging plus service fee, the base of every payable total.
     */
    private Double allgetGoods_zonge, allgetYunfei, allgetGoods_zonge222;

    private ArrayList<String> peisongModels;
    private List<ConfirmOrderBounsModel> confirmOrderBounsModels;

    /**
     * Chosen coupon ids, where "-1" means none is chosen; each one is sent with the order only
     * when it is not "-1". getBonus_id is the id from the last code redemption and is handed to
     * the coupon adapter on reload. The two pay ids are filled by position from the pay list.
     */
    private String getBonus_id = "0", youhuijuanId = "-1", xianjingjuanId = "-1", yunfeijuanId = "-1", zhifubaopay_id = "";
    /**
     * Face values of the chosen discount coupon, cash coupon and shipping coupon. Each falls back
     * to 0.0 when its selection is cleared, so getLastZonge can always add all three without null
     * checks.
     */
    private Double choosedYouhui = 0.0, choosedXianjing = 0.0, choosedYunfei = 0.0;
    /**
     * flag0, flag1 and flag2 open and close the three coupon panels, and flag3 toggles the balance
     * option in the pay sheet. chooseYuepayTag is 1 while the balance is applied, which adds the
     * surplus field to the order request.
     */
    private int flag0 = 0, flag1 = 0, flag2 = 0, flag3 = 0, chooseYuepayTag = 0;
    /**
     * Pay method chosen in the pay sheet. Value 0 sends weixingpay_id as pay_id. It is put back to
     * 0 after every confirm tap.
     */
    private int choosepayTag = 0;

    private GridViewOderYouHuiJUANAdapter gridViewOderYouHuiJUANAdapter;
    private GridViewOderXianJingJUANAdapter gridViewOderXianJingJUANAdapter;
    private GridViewOderYunFeiJUANAdapter gridViewOderYunFeiJUANAdapter;
    private List<ConfirmOrderXianJingCouponModel> confirmOrderXianJingCouponModels;
    private List<ConfirmOrderShipCouponModel> confirmOrderShipCouponModels;
    private List<ConfirmPayListModel> confirmPayListModel;
    private String weixingpay_id;
    private PopupWindow popupWindow1, popupWindow2, popupWindow3;
    /**
     * lastALLzonge is the raw payable total, and lastAllzongeData is that value rounded to 2
     * decimals, as shown on screen and in the pay sheet. lastAllzongeData stays null until
     * getLastZonge first completes, and showGoPayDialog relies on that as its readiness check.
     */
    private Double lastALLzonge;
    private BigDecimal lastAllzongeData;
    /**
     * Set to 0 when the chosen shipping coupon has sc_mode "0", which waives the whole fee. Set to
     * -1 when there is no shipping coupon or when the coupon only subtracts choosedYunfei from the
     * fee.
     */
    private int yunfeiquaneTag = -1;
    /**
     * Guards against sending order/checkcreate twice. It becomes 1 when the request goes out and
     * returns to 0 on a parse or network failure, on an unlisted error code, or when the user
     * accepts the timeout tip.
     */
    private int firstpostorder = 0;
    /**
     * Part of the total paid from the account balance, sent as surplus. lastlastALLzonge, declared
     * below, is the amount left after that; it is sent as order_amount and decides which path runs
     * after the order is created.
     */
    private double user_moneyed;
    private Double lastlastALLzonge;
    private ConfirmOrderCheckCreateModel confirmOrderCheckCreateModel;
    private CustomDialog customDialog;
    /**
     * One Volley queue shared by every request here. getVolleyQueue creates it on first use and
     * onDestroy stops it.
     */
    private RequestQueue volleyQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmorder);
        // On KitKat and later the status bar is made translucent. The flag is OR-ed into the
        // window's existing flags so the other flags are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
        context = ConfirmOrderActivity.this;
        instance = this;
        customDialog = new CustomDialog(this, "加载中..", R.style.CustomDialog);
        key = getIntent().getStringExtra("key");
        supplier_id = getIntent().getStringExtra("supplier_id");

        getStore_id = getIntent().getStringExtra("getStore_id");
        getStore_name = getIntent().getStringExtra("getStore_name");
        getStore_address = getIntent().getStringExtra("getStore_address");
        goodsJsonStringRec_id = getIntent().getStringExtra("goodsJsonStringRec_id");
        // Only element 0 of this bag list is read anywhere in the screen. Its day and slot lists,
        // goods list, weight, money and package money drive all later steps, so the extra has to
        // hold at least one bag.
        orderbagModels = (List<CartSureConfrimOrderModel.BagBean>) getIntent().getSerializableExtra("orderbagModels");
        user_yuemoney = getIntent().getStringExtra("user_yuemoney");
        getService_desc = getIntent().getStringExtra("getService_desc");
        f_day = orderbagModels.get(0).getF_day();
        f_time = orderbagModels.get(0).getF_time();
        currdateNames.addAll(f_time);
        currbigdateNames.addAll(f_day);
        goodlist = orderbagModels.get(0).getList();
        // The order matters here. initView reads orderbagModels and goodlist, which are set just
        // above. initDate must come after initView because the network callbacks write into the
        // views and adapters that initView creates.
        initView();
        initDate();
    }


    private void initDate() {
        // All six requests go out together, but only when a connection is detected; if there is
        // none, the toast from network() is the only effect. getBonus_id is still "0" at this
        // point because no code has been redeemed.
        if (network()) {
            getOrderServertimeUsecase();
            getPaylistListUsecase();
            getPeisongWayUsecase();
            getOrderBounsUsecase(getBonus_id);
            getOrderXianJingUsecase();
            getOrderShipCouponUsecase();
        }
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        title.setText("确认订单");
        sv_scrollsview = (ScrollView) findViewById(R.id.sv_scrollsview);
        rl_gotochooseaddress = (RelativeLayout) findViewById(R.id.rl_gotochooseaddress);
        user_name = (TextView) findViewById(R.id.user_name);
        user_getaddress = (TextView) findViewById(R.id.user_getaddress);
        // Concatenating with an empty string turns a missing extra into the text "null" instead of
        // throwing.
        user_name.setText(getStore_name + "");
        user_getaddress.setText(getStore_address + "");
        rl_datachoose = (RelativeLayout) findViewById(R.id.rl_datachoose);
        tv_choosedated = (TextView) findViewById(R.id.tv_choosedated);

        tv_zongwwight = (TextView) findViewById(R.id.tv_zongwwight);
        tv_zongwwight.setText("总重约" + orderbagModels.get(0).getWeight() + "kg");
        lv_goodslist = (ListViewForScrollView) findViewById(R.id.lv_goodslist);
        ev_liuyanword = (EditText) findViewById(R.id.ev_liuyanword);//留言
        rl_peisongstyle = (RelativeLayout) findViewById(R.id.rl_peisongstyle);
        tv_peisongmode = (TextView) findViewById(R.id.tv_peisongmode);
        rl_youhuijuan = (RelativeLayout) findViewById(R.id.rl_youhuijuan);
        iv_youhuijuandwup = (ImageView) findViewById(R.id.iv_youhuijuandwup);
        tv_youhuijuan = (TextView) findViewById(R.id.tv_youhuijuan);
        ll_youhuijuanshow = (LinearLayout) findViewById(R.id.ll_youhuijuanshow);
        et_youhuijuanma = (EditText) findViewById(R.id.et_youhuijuanma);
        iv_exchange = (ImageView) findViewById(R.id.iv_exchange);
        gridview_youhuijuan = (GridViewForScrollView) findViewById(R.id.gridview_youhuijuan);
        //现金卷
        rl_xianjingjuan = (RelativeLayout) findViewById(R.id.rl_xianjingjuan);
        iv_xianjingjuandwup = (ImageView) findViewById(R.id.iv_xianjingjuandwup);
        tv_xianjingjuan = (TextView) findViewById(R.id.tv_xianjingjuan);
        ll_xianjingjuanshow = (LinearLayout) findViewById(R.id.ll_xianjingjuanshow);
        gridview_xianjingjuan = (GridViewForScrollView) findViewById(R.id.gridview_xianjingjuan);
        //运费卷
        rl_yunfeidijuan = (RelativeLayout) findViewById(R.id.rl_yunfeidijuan);
        iv_yunfeidijuandwup = (ImageView) findViewById(R.id.iv_yunfeidijuandwup);
        tv_yjzongelll = (TextView) findViewById(R.id.tv_yjzongelll);
        tv_yunfeidijuan = (TextView) findViewById(R.id.tv_yunfeidijuan);
        ll_yunfeidijuanshow = (LinearLayout) findViewById(R.id.ll_yunfeidijuanshow);
        gridview_yunfeidijuan = (GridViewForScrollView) findViewById(R.id.gridview_yunfeidijuan);

        tv_zonge = (TextView) findViewById(R.id.tv_zonge);
        tv_zonge.setText("￥" + orderbagModels.get(0).getMoney());
        allgetGoods_zonge = Double.valueOf(orderbagModels.get(0).getMoney());

        tv_yjzonge = (TextView) findViewById(R.id.tv_yjzonge);
        tv_yjzonge.setText("￥" + orderbagModels.get(0).getPackage_money());

        rl_fuwshow = (RelativeLayout) findViewById(R.id.rl_fuwshow);
        view_fuwshow = findViewById(R.id.view_fuwshow);
        tv_fuwzonge = (TextView) findViewById(R.id.tv_fuwzonge);
        String getAllService_fee = getIntent().getStringExtra("getAllService_fee");
        // The service-fee row is hidden only for the exact text "0.00". Any other text, including
        // "0", shows the row with that amount.
        if (getAllService_fee.equals("0.00")) {
            rl_fuwshow.setVisibility(View.GONE);
            view_fuwshow.setVisibility(View.GONE);
        } else {
            rl_fuwshow.setVisibility(View.VISIBLE);
            view_fuwshow.setVisibility(View.VISIBLE);
            tv_fuwzonge.setText("￥" + getAllService_fee);
        }
        double doubleValue = Double.valueOf(orderbagModels.get(0).getMoney());
        // Base of the payable amount, computed as goods money plus packaging money plus service
        // fee, for example 80 + 5 + 0.00 = 85.0. Shipping and coupons are applied later in
        // getLastZonge.
        allgetGoods_zonge222 = doubleValue + Double.valueOf(orderbagModels.get(0).getPackage_money()) + Double.valueOf(getIntent().getStringExtra("getAllService_fee"));


        tv_yunfeilogo = (TextView) findViewById(R.id.tv_yunfeilogo);
        tv_yunfei = (TextView) findViewById(R.id.tv_yunfei);
        tvZongeall = (TextView) findViewById(R.id.tv_zongeall);
        tvFukuanzone = (TextView) findViewById(R.id.tv_fukuanzone);
        tvYiyouhuizonge = (TextView) findViewById(R.id.tv_yiyouhuizonge);
        tv_gopay = (TextView) findViewById(R.id.tv_gopay);


        // Binds one goods line of the first bag per row. The image load is skipped when the thumb
        // URL is empty. The tv_proce view is shown only when goods_mark is non-empty.
        quickAdapter = new QuickAdapter<CartSureConfrimOrderModel.BagBean.ListBean>(context, R.layout.item_sureorder_goods) {
            @Override
            protected void convert(BaseAdapterHelper helper, CartSureConfrimOrderModel.BagBean.ListBean item) {
                if (!item.getThumb().equals("")) {
                    Glide.with(ConfirmOrderActivity.this).load(item.getThumb()).apply(options).into((ImageView) helper.getView(R.id.goods_image));
                }
                helper.setText(R.id.goods_name, item.getGoods_name());
                helper.setText(R.id.goods_singlenum, "x" + item.getGoods_number() + "");
                helper.setText(R.id.tv_cuxiao, item.getP_tag());
                helper.setText(R.id.tv_bigcurrentprice, "￥" + item.getGoods_price() + "");
                helper.setText(R.id.tv_bigpjdanwei, item.getPinjie());
                helper.setText(R.id.goods_weight, "单件重约:" + item.getWeight() + "kg");
                if (item.getGoods_mark().equals("")) {
                    helper.setVisible(R.id.tv_proce, false);
                } else {
                    helper.setVisible(R.id.tv_proce, true);
                }
            }
        };
        lv_goodslist.setAdapter(quickAdapter);
        // Clearing before addAll leaves the adapter holding exactly goodlist.
        quickAdapter.clear();
        quickAdapter.addAll(goodlist);

        //优惠卷
        gridViewOderYouHuiJUANAdapter = new GridViewOderYouHuiJUANAdapter();
        gridViewOderYouHuiJUANAdapter.setContent(this);
        gridview_youhuijuan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single choice within the grid. The loop deselects every other coupon and toggles
                // the tapped one. Selecting stores its bonus_id and type_money, and tapping the
                // selected coupon again resets the id to "-1" and the value to 0.0. In both cases
                // the total is recomputed before the grid redraws.
                for (int i = 0; i < confirmOrderBounsModels.size(); i++) {
                    if (position == i) {
                        if (confirmOrderBounsModels.get(i).getSele()) {
                            confirmOrderBounsModels.get(i).setSele(false);
                            youhuijuanId = "-1";
                            choosedYouhui = 0.0;
                            getShowYouhuiZonge();
                            Log.e("youhuijuanId", youhuijuanId + "");
                        } else {
                            confirmOrderBounsModels.get(i).setSele(true);
                            youhuijuanId = confirmOrderBounsModels.get(position).getBonus_id();
                            choosedYouhui = Double.valueOf(confirmOrderBounsModels.get(position).getType_money());
                            getShowYouhuiZonge();
                            Log.e("youhuijuanId", youhuijuanId + "");
                        }
                    } else {
                        confirmOrderBounsModels.get(i).setSele(false);
                    }
                }
                gridViewOderYouHuiJUANAdapter.notifyDataSetChanged();
                if (Integer.valueOf(youhuijuanId) >= 0 || Integer.valueOf(youhuijuanId) != -1) {

                }
            }
        });

        gridViewOderXianJingJUANAdapter = new GridViewOderXianJingJUANAdapter();
        gridViewOderXianJingJUANAdapter.setContent(this);
        gridview_xianjingjuan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same single-choice toggle as the discount grid, but it uses the coupon's
                // coupon_id and send_amount. A second tap on the chosen cash coupon clears it back
                // to "-1" and 0.0.
                for (int i = 0; i < confirmOrderXianJingCouponModels.size(); i++) {
                    if (position == i) {
                        if (confirmOrderXianJingCouponModels.get(i).getSele()) {
                            confirmOrderXianJingCouponModels.get(i).setSele(false);
                            xianjingjuanId = "-1";
                            choosedXianjing = 0.0;
                            getShowXianJINGZonge();
                            Log.e("xianjingjuanId", xianjingjuanId + "");
                        } else {
                            confirmOrderXianJingCouponModels.get(i).setSele(true);
                            xianjingjuanId = confirmOrderXianJingCouponModels.get(position).getCoupon_id();
                            choosedXianjing = Double.valueOf(confirmOrderXianJingCouponModels.get(position).getSend_amount());
                            getShowXianJINGZonge();
                            Log.e("xianjingjuanId", xianjingjuanId + "");
                        }
                    } else {
                        confirmOrderXianJingCouponModels.get(i).setSele(false);
                    }
                }
                gridViewOderXianJingJUANAdapter.notifyDataSetChanged();
                if (Integer.valueOf(xianjingjuanId) >= 0 || Integer.valueOf(xianjingjuanId) != -1) {

                }
            }
        });

        gridViewOderYunFeiJUANAdapter = new GridViewOderYunFeiJUANAdapter();
        gridViewOderYunFeiJUANAdapter.setContent(this);
        gridview_yunfeidijuan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same single-choice toggle. A coupon with sc_mode "0" sets yunfeiquaneTag to 0
                // and waives the whole fee. Any other mode keeps the tag at -1 and stores
                // sc_amount in choosedYunfei, so the shown fee becomes max(fee − amount, 0). While
                // the tag is 0, getLastZonge ignores choosedYunfei.
                for (int i = 0; i < confirmOrderShipCouponModels.size(); i++) {
                    if (position == i) {
                        if (confirmOrderShipCouponModels.get(i).getSele()) {
                            confirmOrderShipCouponModels.get(i).setSele(false);
                            yunfeijuanId = "-1";
                            Log.e("yunfeijuanId", yunfeijuanId + "");
                            choosedYunfei = 0.0;
                            yunfeiquaneTag = -1;
                            getShowYunFeiZonge();
                        } else {
                            confirmOrderShipCouponModels.get(i).setSele(true);
                            yunfeijuanId = confirmOrderShipCouponModels.get(position).getShipping_coupon_id();
                            if (confirmOrderShipCouponModels.get(position).getSc_mode().equals("0")) {
                                tv_yunfei.setText("￥0.0");
                                yunfeiquaneTag = 0;
                                getShowYunFeiZonge();
                            } else {
                                String sc_amount = confirmOrderShipCouponModels.get(position).getSc_amount();
                                yunfeiquaneTag = -1;
                                choosedYunfei = Double.valueOf(sc_amount);
                                if (allgetYunfei != null && allgetYunfei > Double.valueOf(sc_amount)) {
                                    getShowYunFeiZonge();
                                } else {
                                    getShowYunFeiZonge();
                                }
                            }
                            Log.e("yunfeijuanId", yunfeijuanId + "");
                        }
                    } else {
                        confirmOrderShipCouponModels.get(i).setSele(false);
                    }
                }
                gridViewOderYunFeiJUANAdapter.notifyDataSetChanged();
                if (Integer.valueOf(yunfeijuanId) >= 0 || Integer.valueOf(yunfeijuanId) != -1) {

                }
            }
        });

        findViewById(R.id.fl_Left).setOnClickListener(this);
        rl_gotochooseaddress.setOnClickListener(this);
        rl_datachoose.setOnClickListener(this);
        iv_exchange.setOnClickListener(this);
        rl_peisongstyle.setOnClickListener(this);
        rl_youhuijuan.setOnClickListener(this);
        rl_xianjingjuan.setOnClickListener(this);
        rl_yunfeidijuan.setOnClickListener(this);
        tv_yunfeilogo.setOnClickListener(this);
        rl_fuwshow.setOnClickListener(this);
        tv_gopay.setOnClickListener(this);
        // Swipe-to-go-back is tracked only from the left edge. A 20 ms vibration marks both the
        // first edge touch and the moment the swipe passes the close threshold.
        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {

            }

            @Override
            public void onScrollOverThreshold() {
                vibrate(20);
            }

            @Override
            public void onEdgeTouch(int edgeFlag) {
                vibrate(20);
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.fl_Left:
                ConfirmOrderActivity.this.finish();
                break;
            // Opens the store picker for a result. The extras say it was opened from an order and
            // which supplier's stores apply. The chosen store comes back through onActivityResult
            // with result code ADDRESS.
            case R.id.rl_gotochooseaddress:
                intent = new Intent(context, UserShopManagerActivity.class);
                intent.putExtra("order", true);
                intent.putExtra("key", key);
                intent.putExtra("gototags", "0");
                intent.putExtra("currentsupplier_id", supplier_id);
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_datachoose:
                if (currdateNames != null) {
                    showDateDialog();
                }
                break;

            // If the delivery-way list has not arrived yet, this tap refetches it instead of
            // opening the dialog, and the user has to tap again once it loads.
            case R.id.rl_peisongstyle:
                if (confirmOrderPeisongWayModels != null) {
                    showPeisongWayDialog();
                } else {
                    getPeisongWayUsecase();
                }
                break;

            case R.id.rl_youhuijuan:
                // flag0 alternates between 0 and 1. At 0 the panel opens and shows the up arrow;
                // at 1 it closes and shows the down arrow. (flag0 + 1) % 2 keeps the value in that
                // range. The cash and shipping rows below use flag1 and flag2 the same way.
                if (flag0 == 0) {
                    ll_youhuijuanshow.setVisibility(View.VISIBLE);
                    iv_youhuijuandwup.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_upward));
                } else if (flag0 == 1) {
                    ll_youhuijuanshow.setVisibility(View.GONE);
                    iv_youhuijuandwup.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_downward));
                }
                flag0 = (flag0 + 1) % 2;
                break;

            case R.id.iv_exchange:
                String etYouhuijuanmanum = "" + et_youhuijuanma.getText().toString().trim();
                // The code is redeemed only when it is non-empty after trimming. The loading
                // dialog shown here is dismissed by every outcome of getOrderDuiHuanYHJUsecase.
                if (!etYouhuijuanmanum.equals("") && etYouhuijuanmanum.length() > 0) {
                    if (network()) {
                        customDialog.show();
                        getOrderDuiHuanYHJUsecase(etYouhuijuanmanum);
                    }
                }
                break;

            case R.id.rl_xianjingjuan:
                if (flag1 == 0) {
                    ll_xianjingjuanshow.setVisibility(View.VISIBLE);
                    iv_xianjingjuandwup.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_upward));
                } else if (flag1 == 1) {
                    ll_xianjingjuanshow.setVisibility(View.GONE);
                    iv_xianjingjuandwup.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_downward));
                }
                flag1 = (flag1 + 1) % 2;
                break;

            case R.id.rl_yunfeidijuan:
                if (flag2 == 0) {
                    ll_yunfeidijuanshow.setVisibility(View.VISIBLE);
                    iv_yunfeidijuandwup.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_upward));
                } else if (flag2 == 1) {
                    ll_yunfeidijuanshow.setVisibility(View.GONE);
                    iv_yunfeidijuandwup.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_downward));
                }
                flag2 = (flag2 + 1) % 2;
                break;

            case R.id.tv_yunfeilogo:
                // Tag 0 shows the free-shipping rule, and tag 1 (the service-fee row) shows the
                // service description from the Intent.
                showFeeAboutPopuwindow(0);
                break;

            case R.id.rl_fuwshow:
                showFeeAboutPopuwindow(1);
                break;

            case R.id.tv_gopay:
                // Payment opens only after a delivery time is chosen. While the label still shows
                // its placeholder "选择配送时间" (choose a delivery time), the date dialog opens
                // instead.
                if (tv_choosedated.getText().toString().trim().equals("选择配送时间")) {
                    showDateDialog();
                } else {
                    showGoPayDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        // Stopping the queue halts its dispatcher threads, so requests still waiting in the queue
        // are not sent after the screen is gone.
        if (volleyQueue != null) {
            volleyQueue.stop();
        }
        super.onDestroy();
    }

    private RequestQueue getVolleyQueue() {
        if (volleyQueue == null) {
            volleyQueue = Volley.newRequestQueue(this);
        }
        return volleyQueue;
    }

    /**
     * The pattern {0, ms} means no initial delay, then vibrate for ms. A repeat index of -1 plays
     * the pattern once.
     */
    private void vibrate(long milliseconds) {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {0, milliseconds};
        vibrator.vibrate(pattern, -1);
    }

    /**
     * 描述：判断网络
     */
    private boolean network() {
        boolean netstate = true;
        // A result of 0 from Utils.isNetworkAvailable counts as offline and shows a toast. Any
        // other value counts as connected.
        if (Utils.isNetworkAvailable(ConfirmOrderActivity.this) == 0) {
            ToastUtil.show(ConfirmOrderActivity.this, "请连接网络");
            netstate = false;
        } else {
            netstate = true;
        }
        return netstate;
    }

    //接收UserShopManagerActivity返回的门店数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker answers with ADDRESS (2) instead of RESULT_OK (-1), so only non-OK results
        // are read, and a cancel without data is skipped by the null check. The store id and name
        // are replaced, and the new id is the one sent as store_id.
        if (resultCode != RESULT_OK) {
            Bundle b = new Bundle();
            if (data != null) {
                b = data.getExtras();
                switch (resultCode) {
                    case ADDRESS:
                        UserShopListModel aModel = (UserShopListModel) b.getSerializable("orderaddress");
                        getStore_id = aModel.getStore_id();
                        getStore_name = aModel.getStore_name();
                        user_name.setText(aModel.getStore_name());
                        user_getaddress.setText(aModel.getStore_address());
                        break;
                }
            }
        }
    }

    //显示运费券选择后的运费和总额
    private void getShowYunFeiZonge() {
        // Nothing is shown until the shipping fee is known. With a free-shipping coupon the fee
        // shows 0.0; otherwise it shows fee minus coupon, floored at 0. For example, 6.0 − 4.0
        // gives ￥2.0, while a 10.0 coupon gives ￥0.0. The payable total is refreshed afterwards.
        if (allgetYunfei == null) {
            return;
        }
        if (yunfeiquaneTag == 0) {
            tv_yunfei.setText("￥" + 0.0);
        } else if (yunfeiquaneTag == -1) {
            if (allgetYunfei > choosedYunfei) {
                tv_yunfei.setText("￥" + (allgetYunfei - choosedYunfei));
            } else {
                tv_yunfei.setText("￥" + 0.0);
            }
        }
        getLastZonge();
    }

    //显示优惠卷选择后的总额
    private void getShowYouhuiZonge() {
        // The click handler has already stored the coupon value, so only the totals need
        // recomputing.
        getLastZonge();
    }

    //显示现金卷选择后的总额
    private void getShowXianJINGZonge() {
        getLastZonge();
    }

    //计算并显示应付总额和已优惠金额
    private void getLastZonge() {
        // Returns early while the shipping fee is unknown, which leaves lastAllzongeData null. The
        // shipping charged is 0 with a free-shipping coupon and max(fee − shipping coupon, 0)
        // otherwise. The payable total is base + shipping charged − discount − cash, floored at 0.
        if (allgetYunfei == null) {
            return;
        }
        // Example: base 85.0, fee 6.0, shipping coupon 4.0, discount 10.0 and cash 5.0 take the
        // middle branch and give 85 + 2 − 10 − 5 = 72.0. If discount plus cash exceeded 87.0, the
        // total would be 0.0.
        if (yunfeiquaneTag == 0) {
            if ((choosedYouhui + choosedXianjing) > allgetGoods_zonge222) {
                lastALLzonge = 0.0;
            } else {
                lastALLzonge = allgetGoods_zonge222 - choosedYouhui - choosedXianjing;
            }
        } else {
            if (allgetYunfei > choosedYunfei) {
                if ((choosedYouhui + choosedXianjing) > (allgetGoods_zonge222 + (allgetYunfei - choosedYunfei))) {
                    lastALLzonge = 0.0;
                } else {
                    lastALLzonge = allgetGoods_zonge222 + (allgetYunfei - choosedYunfei) - choosedYouhui - choosedXianjing;
                }
            } else {
                if ((choosedYouhui + choosedXianjing) > allgetGoods_zonge222) {
                    lastALLzonge = 0.0;
                } else {
                    lastALLzonge = allgetGoods_zonge222 - choosedYouhui - choosedXianjing;
                }
            }
        }
        //生成BigDecimal
        lastAllzongeData = new BigDecimal(String.valueOf(lastALLzonge)).setScale(2, BigDecimal.ROUND_HALF_UP);
        // lastAllzongeData is built from the double's string form, so BigDecimal rounds the
        // decimal text (such as "72.0") rather than its binary expansion. setScale(2, HALF_UP)
        // turns it into 72.00, which both labels show and the pay sheet reuses.
        tvFukuanzone.setText("￥" + lastAllzongeData);
        tvZongeall.setText("￥" + lastAllzongeData);

        // The saved amount follows the same cases. When the coupons swallow everything, it is base
        // plus the full fee. When the fee is fully waived, it is the full fee plus both coupons.
        // In the partial case it is shipping coupon + discount + cash, for example 4 + 10 + 5 =
        // 19.0.
        if (yunfeiquaneTag == 0) {
            if ((choosedYouhui + choosedXianjing) > allgetGoods_zonge222) {
                tvYiyouhuizonge.setText("￥" + (allgetGoods_zonge222 + allgetYunfei));
            } else {
                tvYiyouhuizonge.setText("￥" + (allgetYunfei + choosedYouhui + choosedXianjing));
            }
        } else {
            if (allgetYunfei > choosedYunfei) {
                if ((choosedYouhui + choosedXianjing) > (allgetGoods_zonge222 + (allgetYunfei - choosedYunfei))) {
                    tvYiyouhuizonge.setText("￥" + (allgetGoods_zonge222 + allgetYunfei));
                } else {
                    tvYiyouhuizonge.setText("￥" + (choosedYunfei + choosedYouhui + choosedXianjing));
                }
            } else {
                if ((choosedYouhui + choosedXianjing) > allgetGoods_zonge222) {
                    tvYiyouhuizonge.setText("￥" + (allgetGoods_zonge222 + allgetYunfei));
                } else {
                    tvYiyouhuizonge.setText("￥" + (allgetYunfei + choosedYouhui + choosedXianjing));
                }
            }
        }
    }

    /**
     * 获取系统服务器时间
     */
    private void getOrderServertimeUsecase() {
        // Fetches the server's time into servertime, which is sent later as xd_time. It is called
        // again when the user accepts the timeout tip. A non-zero code shows the server message,
        // and a parse failure is swallowed, leaving servertime unchanged.
        RequestQueue requestQueue = getVolleyQueue();
        String url = ConfigValue.API_URL + "order/servertime";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    if (code.equals("0")) {
                        JSONObject data = _joResult.getJSONObject("data");
                        servertime = data.getString("time");
                    } else if (!code.equals("0")) {
                        ToastUtil.show(ConfirmOrderActivity.this, "" + msg);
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
                Map<String, String> map = new HashMap<>();
                String stringDateShort = TimeUtils.getStringDateShort();
                // Every request signs itself the same way: MD5 of the endpoint path without its
                // slash (here "orderservertime"), TimeUtils' short date string and a fixed suffix.
                // The token therefore differs per endpoint and per day. apifrom reports an app tag
                // plus the OS release, brand and model held in ConfigValue.
                map.put("apitoken", MD5Util.string2MD5("orderservertime" + stringDateShort + "YOUR_API_SALT"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);

                map.put("key", key);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 支付方式
     */
    private void getPaylistListUsecase() {
        // Asks which pay methods the supplier offers and passes the data array to
        // processPayListData. Unlike the other requests it sends no apifrom field, and on a
        // non-zero code it shows the server message.
        RequestQueue requestQueue = getVolleyQueue();
        String url = ConfigValue.API_URL + "order/paylist";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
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
                Map<String, String> map = new HashMap<>();
                String stringDateShort = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("orderpaylist" + stringDateShort + "YOUR_API_SALT"));
                map.put("key", key);
                map.put("supplier_id", supplier_id);

                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    private void processPayListData(String response) {
        Gson gson = new Gson();
        confirmPayListModel = gson.fromJson(response, new TypeToken<List<ConfirmPayListModel>>() {
        }.getType());
        // Ids are taken by position. The first entry becomes weixingpay_id and the second, if
        // present, zhifubaopay_id. An empty list leaves both as they were, null and the empty
        // string.
        if (confirmPayListModel.size() > 0) {
            weixingpay_id = confirmPayListModel.get(0).getPay_id();
            if (confirmPayListModel.size() > 1) {
                zhifubaopay_id = confirmPayListModel.get(1).getPay_id();
            }
        }
    }

    /**
     * 获取配送方式
     */
    private void getPeisongWayUsecase() {
        // Loads the supplier's delivery methods, which also carry the shipping-fee tiers. The
        // reply is logged and then parsed by processPeisongWayData. A non-zero code shows the
        // server message.
        RequestQueue requestQueue = getVolleyQueue();
        String url = ConfigValue.API_URL + "order/deliveryway";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e(TAG, "获取配送方式============" + s.toString());
                try {
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    if (code.equals("0")) {
                        JSONArray nwArray = _joResult.getJSONArray("data");
                        processPeisongWayData(nwArray.toString());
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
                Map<String, String> map = new HashMap<>();
                String stringDateShort = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("orderdeliveryway" + stringDateShort + "YOUR_API_SALT"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("supplier_id", supplier_id);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    private void processPeisongWayData(String response) {
        Gson gson = new Gson();
        confirmOrderPeisongWayModels = gson.fromJson(response, new TypeToken<List<ConfirmOrderPeisongWayModel>>() {
        }.getType());
        // The wheel labels are the shipping_name of every method, in reply order, and the first
        // method is preselected on the label and in shipping_id. The fee tiers always come from
        // the first method's configure, and the tier is picked from the goods money alone.
        peisongModels = new ArrayList<>();
        if (confirmOrderPeisongWayModels.size() > 0) {
            for (int i = 0; i < confirmOrderPeisongWayModels.size(); i++) {
                peisongModels.add(confirmOrderPeisongWayModels.get(i).getShipping_name());
            }
            shipping_id = confirmOrderPeisongWayModels.get(0).getShipping_id();
            tv_peisongmode.setText("" + confirmOrderPeisongWayModels.get(0).getShipping_name());
        }

        ConfirmOrderPeisongWayModel.ConfigureBean configure = confirmOrderPeisongWayModels.get(0).getConfigure();
        stage_one_fee = configure.getStage_one_fee();
        stage_two_fee = configure.getStage_two_fee();
        stage_one_fee_money = configure.getStage_one_free_money();
        towfree_money = configure.getFree_money();
        // Example with stage_one_free_money 50 and free_money 100: goods of 30 pay stage_one_fee,
        // and goods of 80 pay stage_two_fee. Goods of 120 show ￥0.0 on the fee label while
        // allgetYunfei takes pay_fee.
        if (allgetGoods_zonge < Double.valueOf(stage_one_fee_money)) {
            allgetYunfei = Double.valueOf(configure.getStage_one_fee());
            tv_yunfei.setText("￥" + allgetYunfei);
        } else if (allgetGoods_zonge >= Double.valueOf(stage_one_fee_money) && allgetGoods_zonge < Double.valueOf(towfree_money)) {
            allgetYunfei = Double.valueOf(configure.getStage_two_fee());
            tv_yunfei.setText("￥" + allgetYunfei);
        } else if (allgetGoods_zonge >= Double.valueOf(towfree_money)) {
            allgetYunfei = Double.valueOf(configure.getPay_fee());
            tv_yunfei.setText("￥" + 0.0);
        }
        // Now that allgetYunfei is set, the first full total can be computed. Any coupon taps made
        // before this point returned early from getLastZonge.
        getLastZonge();
    }

    /**
     * 获取优惠卷
     *
     * @param getBonus_id2
     */
    private void getOrderBounsUsecase(final String getBonus_id2) {
        // Requests the discount coupons usable for this supplier, sending key, supplier_id and the
        // first bag's money. getBonus_id2 is captured by the callback and passed to the adapter
        // with the list. A non-zero code or a parse failure changes nothing.
        RequestQueue requestQueue = getVolleyQueue();
        String url = ConfigValue.API_URL + "order/orderbouns";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e(TAG, "优惠卷============" + s.toString());
                try {
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    if (code.equals("0")) {
                        JSONArray nwArray = _joResult.getJSONArray("data");
                        processOrderBounsData(nwArray.toString(), getBonus_id2);
                    } else if (!code.equals("0")) {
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
                Map<String, String> map = new HashMap<>();
                String stringDateShort = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("orderorderbouns" + stringDateShort + "YOUR_API_SALT"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("supplier_id", supplier_id);
                map.put("money", orderbagModels.get(0).getMoney());
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    private void processOrderBounsData(String response, final String getBonus_id2) {
        Gson gson = new Gson();
        confirmOrderBounsModels = gson.fromJson(response, new TypeToken<List<ConfirmOrderBounsModel>>() {
        }.getType());
        // The whole list is replaced and the adapter rebound each time. The row label shows the
        // count of usable coupons ("N张可用") in the highlight colour, or "无可用" (none usable) in
        // grey.
        gridViewOderYouHuiJUANAdapter.setData(confirmOrderBounsModels, getBonus_id2);
        gridview_youhuijuan.setAdapter(gridViewOderYouHuiJUANAdapter);
        if (confirmOrderBounsModels.size() > 0) {
            tv_youhuijuan.setText(confirmOrderBounsModels.size() + "张可用");
            tv_youhuijuan.setTextColor(getResources().getColor(R.color.yue_textcolor));
        } else {
            tv_youhuijuan.setText("无可用");
            tv_youhuijuan.setTextColor(getResources().getColor(R.color.home_grayscolor));
        }
    }

    /**
     * 获取现金卷
     */
    private void getOrderXianJingUsecase() {
        // Same request shape as the discount coupons, sent to order/ordercoupon for cash coupons.
        // The reply array goes to processOrderXianJingData, and failures are silent.
        RequestQueue requestQueue = getVolleyQueue();
        String url = ConfigValue.API_URL + "order/ordercoupon";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e(TAG, "现金卷============" + s.toString());
                try {
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    if (code.equals("0")) {
                        JSONArray nwArray = _joResult.getJSONArray("data");
                        processOrderXianJingData(nwArray.toString());
                    } else if (!code.equals("0")) {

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
                Map<String, String> map = new HashMap<>();
                String stringDateShort = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("orderordercoupon" + stringDateShort + "YOUR_API_SALT"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("supplier_id", supplier_id);
                map.put("money", orderbagModels.get(0).getMoney());
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    private void processOrderXianJingData(String response) {
        Gson gson = new Gson();
        confirmOrderXianJingCouponModels = gson.fromJson(response, new TypeToken<List<ConfirmOrderXianJingCouponModel>>() {
        }.getType());
        // Replaces the cash coupon list and rebinds its grid. The label shows the usable count, or
        // "无可用" in grey when the list is empty.
        gridViewOderXianJingJUANAdapter.setData(confirmOrderXianJingCouponModels);
        gridview_xianjingjuan.setAdapter(gridViewOderXianJingJUANAdapter);
        if (confirmOrderXianJingCouponModels.size() > 0) {
            tv_xianjingjuan.setText(confirmOrderXianJingCouponModels.size() + "张可用");
            tv_xianjingjuan.setTextColor(getResources().getColor(R.color.yue_textcolor));
        } else {
            tv_xianjingjuan.setText("无可用");
            tv_xianjingjuan.setTextColor(getResources().getColor(R.color.home_grayscolor));
        }
    }

    /**
     * 获取运费卷
     */
    private void getOrderShipCouponUsecase() {
        // Same request shape again, sent to order/ordershipcoupon for shipping coupons. The reply
        // goes to processOrderShipCouponData, and failures are silent.
        RequestQueue requestQueue = getVolleyQueue();
        String url = ConfigValue.API_URL + "order/ordershipcoupon";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e(TAG, "运费抵用卷============" + s.toString());
                try {
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    if (code.equals("0")) {
                        JSONArray nwArray = _joResult.getJSONArray("data");
                        processOrderShipCouponData(nwArray.toString());
                    } else if (!code.equals("0")) {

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
                Map<String, String> map = new HashMap<>();
                String stringDateShort = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("orderordershipcoupon" + stringDateShort + "YOUR_API_SALT"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("supplier_id", supplier_id);
                map.put("money", orderbagModels.get(0).getMoney());
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    private void processOrderShipCouponData(String response) {
        Gson gson = new Gson();
        confirmOrderShipCouponModels = gson.fromJson(response, new TypeToken<List<ConfirmOrderShipCouponModel>>() {
        }.getType());
        // Replaces the shipping coupon list and rebinds its grid. The label shows the usable
        // count, or "无可用" in grey when the list is empty.
        gridViewOderYunFeiJUANAdapter.setData(confirmOrderShipCouponModels);
        gridview_yunfeidijuan.setAdapter(gridViewOderYunFeiJUANAdapter);
        if (confirmOrderShipCouponModels.size() > 0) {
            tv_yunfeidijuan.setText(confirmOrderShipCouponModels.size() + "张可用");
            tv_yunfeidijuan.setTextColor(getResources().getColor(R.color.yue_textcolor));
        } else {
            tv_yunfeidijuan.setText("无可用");
            tv_yunfeidijuan.setTextColor(getResources().getColor(R.color.home_grayscolor));
        }
    }

    /**
     * 兑换优惠券
     */
    private void getOrderDuiHuanYHJUsecase(final String ediywords) {
        // Redeems a typed coupon code, sent as bonus_sn. On code 0 it clears the field, remembers
        // the returned bonus_id and reloads the discount list with it. Other codes clear the field
        // and show the message, and parse or network failures show "兑换失败" (redeem failed). Every
        // path dismisses the loading dialog.
        RequestQueue requestQueue = getVolleyQueue();
        String url = ConfigValue.API_URL + "order/addorderbonus";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.json(s);
                Log.e(TAG, "兑换============" + s.toString());
                try {
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    if (code.equals("0")) {
                        customDialog.dismiss();
                        JSONObject data = _joResult.getJSONObject("data");
                        getBonus_id = data.getString("bonus_id");
                        ToastUtil.show(context, "添加优惠券成功");
                        et_youhuijuanma.setText("");
                        getOrderBounsUsecase(getBonus_id);
                    } else if (!code.equals("0")) {
                        et_youhuijuanma.setText("");
                        ToastUtil.show(context, "" + msg);
                        customDialog.dismiss();
                    }
                } catch (Exception e) {
                    customDialog.dismiss();
                    ToastUtil.show(context, "兑换失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "请求失败" + volleyError);
                customDialog.dismiss();
                ToastUtil.show(context, "兑换失败");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String stringDateShort = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("orderaddorderbonus" + stringDateShort + "YOUR_API_SALT"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("supplier_id", supplier_id);
                map.put("money", orderbagModels.get(0).getMoney());
                map.put("bonus_sn", ediywords);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }


    /**
     * 下单提示弹窗
     */
    private void showOrderTipPopuwindow(final int tag) {
        // Full-screen popup whose text depends on tag: 1 means there is no delivery address, 2
        // means the address is outside the delivery range, and 3 means the order time expired and
        // a new delivery time is needed. The order check raises tag 3.
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popupwindow_firstaddressorder, null);
        popupWindow3 = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow3.setAnimationStyle(R.style.popupAnimation);
        popupWindow3.setFocusable(true);
        popupWindow3.setOutsideTouchable(true);
        popupWindow3.setBackgroundDrawable(new BitmapDrawable());
        popupWindow3.showAtLocation(rl_datachoose, Gravity.CENTER, 0, 0);

        final TextView course_ok = (TextView) popupView.findViewById(R.id.course_ok);
        final TextView course_no = (TextView) popupView.findViewById(R.id.course_no);
        TextView txt_groupname = (TextView) popupView.findViewById(R.id.txt_groupname);
        if (tag == 1) {
            txt_groupname.setText("您当前无收货地址，点击确认添加收货地址？");
        } else if (tag == 2) {
            txt_groupname.setText("您当前收货地址不在配送范围内，请选择新的地址");
        } else if (tag == 3) {
            txt_groupname.setText("抱歉，下单时间超时，请重新选择配送时间");
        }
        // Confirm acts only for tag 3. It refetches the server time and clears firstpostorder so
        // that the next confirm in a pay sheet can submit again.
        course_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tag == 3) {
                    if (tag == 3) {
                        getOrderServertimeUsecase();
                        firstpostorder = 0;
                        popupWindow3.dismiss();
                    }
                }
            }
        });

        // Cancel closes this whole screen, whatever the tag.
        course_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                popupWindow3.dismiss();
            }
        });
    }

    /**
     * 弹窗2配送方式
     */
    private void showPeisongWayDialog() {
        // Bottom sheet with one wheel of method names. The loop below preselects the name
        // currently on the label and copies it into wheelpeisongname. Each wheel stop then
        // overwrites that name, so confirming without scrolling keeps the current method.
        wheelpeisongname = "";
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        View inflate1 = LayoutInflater.from(this).inflate(R.layout.dialog_layoutpeisong, null);
        WheelView wv1 = (WheelView) inflate1.findViewById(R.id.wheel_class1);
        TextView txt_dialogtitle = (TextView) inflate1.findViewById(R.id.txt_dialogtitle);
        TextView txt_ok = (TextView) inflate1.findViewById(R.id.txt_ok);
        TextView txt_no = (TextView) inflate1.findViewById(R.id.txt_no);
        txt_dialogtitle.setText("配送方式");
        wv1.setOffset(2);
        wv1.setItems(peisongModels);
        for (int i = 0; i < peisongModels.size(); i++) {
            if (tv_peisongmode.getText().toString().equals(peisongModels.get(i))) {
                wv1.setSeletion(i);
                wheelpeisongname = peisongModels.get(i);
            }
        }
        wv1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d("====WheelView======", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                wheelpeisongname = item;
            }
        });
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wheelpeisongname.equals("")) {
                    for (int i = 0; i < confirmOrderPeisongWayModels.size(); i++) {
                        wheelpeisongname = confirmOrderPeisongWayModels.get(0).getShipping_name();
                    }
                }
                // Confirm writes the chosen name to the label and maps it back to shipping_id by
                // comparing names. If two methods share a name, the last match wins.
                tv_peisongmode.setText(wheelpeisongname);
                for (int i = 0; i < confirmOrderPeisongWayModels.size(); i++) {
                    if (wheelpeisongname.equals(confirmOrderPeisongWayModels.get(i).getShipping_name())) {
                        shipping_id = confirmOrderPeisongWayModels.get(i).getShipping_id();
                    }
                }
                dialog.dismiss();
            }
        });
        txt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(inflate1);
        //获取对话框所在的窗体
        Window dialogWindow = dialog.getWindow();
        // The sheet is anchored to the bottom edge of the screen, and the width set below
        // stretches it across the full screen.
        dialogWindow.setGravity(Gravity.BOTTOM);
        //设置Dialog从窗体底部弹出
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;                //宽高可设置具体大小
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * 弹窗1id选择日期
     */
    private void showDateDialog() {
        // Both picks are reset so each opening starts empty. wv2 lists the days and wv1 the time
        // slots, each shown with an offset of 2.
        wheeldayname = "";
        wheeltimename = "";
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);
        WheelView wv2 = (WheelView) inflate.findViewById(R.id.wheel_class2);
        WheelView wv1 = (WheelView) inflate.findViewById(R.id.wheel_class1);
        TextView txt_ok = (TextView) inflate.findViewById(R.id.txt_ok);
        TextView txt_no = (TextView) inflate.findViewById(R.id.txt_no);
        wv2.setOffset(2);
        wv2.setItems(currbigdateNames);
        wv1.setOffset(2);
        wv1.setItems(currdateNames);

        for (int i = 0; i < currdateNames.size(); i++) {
            if (tv_choosedated.getText().toString().equals("shownextDay" + currdateNames.get(i))) {
            }
        }

        wv2.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d("====WheelView======", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                wheeldayname = item;
            }
        });
        wv1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d("====WheelView======", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                wheeltimename = item;
            }
        });
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A wheel the user never scrolled falls back to its first entry. If a list is
                // empty, its pick stays empty.
                if (wheeldayname.equals("")) {
                    for (int i = 0; i < currbigdateNames.size(); i++) {
                        wheeldayname = currbigdateNames.get(0);
                    }
                }
                if (wheeltimename.equals("")) {
                    for (int i = 0; i < currdateNames.size(); i++) {
                        wheeltimename = currdateNames.get(0);
                    }
                }
                // Day and slot are joined with two spaces. That exact text is sent as best_time,
                // and once it replaces the placeholder, the pay button opens the pay sheet. The
                // scroll view then returns to the top.
                tv_choosedated.setText(wheeldayname + "  " + wheeltimename);
                dialog.dismiss();
                sv_scrollsview.smoothScrollTo(0, 0);
            }
        });
        txt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(inflate);
        //获取对话框所在的窗体
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        //设置Dialog从窗体底部弹出
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;                //宽高可设置具体大小
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Description:运费或服务费说明PopupWindow
     */
    @SuppressLint("InlinedApi")
    private void showFeeAboutPopuwindow(int tagshow) {
        // Wrap-content popup that closes when touched outside (a background drawable is set) or
        // when its text is tapped. Tag 0 builds the free-shipping rule, for example
        // "满100元免配送费，不满100元收6元配送费" (free from 100, otherwise 6). Any other tag shows
        // getService_desc.
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popupwindow_orderpeisabout, null);
        popupWindow2 = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow2.setFocusable(true);
        popupWindow2.setOutsideTouchable(true);
        popupWindow2.setBackgroundDrawable(new BitmapDrawable());
        if (tagshow == 0) {
            popupWindow2.showAsDropDown(tv_yjzongelll, 28, -3);
        } else {
            popupWindow2.showAsDropDown(tv_yunfeilogo, 28, -3);
        }
        TextView txt_liebiao = (TextView) popupView.findViewById(R.id.txt_liebiao);
        if (tagshow == 0) {
            txt_liebiao.setText("满" + towfree_money + "元免配送费，不满" + towfree_money + "元收" + stage_two_fee + "元配送费");
        } else {
            txt_liebiao.setText("" + getService_desc);
        }
        txt_liebiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow2.dismiss();
            }
        });
    }

    /**
     * 弹窗3去支付
     */
    private void showGoPayDialog() {
        // The sheet opens only after a total exists. Otherwise this refetches the delivery ways,
        // whose reply computes the total, and the user must tap again.
        if (lastAllzongeData == null) {
            getPeisongWayUsecase();
            return;
        }
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        View inflate2 = LayoutInflater.from(this).inflate(R.layout.dialog_layoutchoosepay, null);
        final TextView txt_ok = (TextView) inflate2.findViewById(R.id.txt_ok);
        txt_ok.setClickable(true);
        txt_ok.setBackgroundColor(getResources().getColor(R.color.tabtexted_color));
        TextView txt_no = (TextView) inflate2.findViewById(R.id.txt_no);
        TextView tv_useryue = (TextView) inflate2.findViewById(R.id.tv_useryue);

        final TextView last_plices = (TextView) inflate2.findViewById(R.id.last_plices);

        RelativeLayout rl_chooseyue = (RelativeLayout) inflate2.findViewById(R.id.rl_chooseyue);
        final RadioButton rb_chooseyue = (RadioButton) inflate2.findViewById(R.id.rb_chooseyue);
        RelativeLayout rl_choosewechar = (RelativeLayout) inflate2.findViewById(R.id.rl_choosewechar);
        final RadioButton rb_choosewechar = (RadioButton) inflate2.findViewById(R.id.rb_choosewechar);
        RelativeLayout rl_choosealipay = (RelativeLayout) inflate2.findViewById(R.id.rl_choosealipay);
        final RadioButton rb_choosealipay = (RadioButton) inflate2.findViewById(R.id.rb_choosealipay);

        tv_useryue.setText("( 账户余额￥" + user_yuemoney + " )");
        last_plices.setText("待支付￥" + lastAllzongeData);
        // Each opening starts fresh: the balance toggle is off, nothing is taken from the balance,
        // and the amount left to pay equals the rounded total.
        lastlastALLzonge = Double.valueOf("" + lastAllzongeData);
        flag3 = 0;
        chooseYuepayTag = 0;
        user_moneyed = 0.0;

        rl_chooseyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example with a total of 72.00: a balance of 100 sets user_moneyed to 72.0 and
                // leaves 0.00, while a balance of 30 sets user_moneyed to 30.0 and leaves 42.00,
                // rounded half-up to 2 places. Toggling the option off restores the full total and
                // clears user_moneyed.
                if (flag3 == 0) {
                    rb_chooseyue.setChecked(true);
                    chooseYuepayTag = 1;
                    if (Double.valueOf(user_yuemoney) >= lastlastALLzonge) {
                        user_moneyed = lastlastALLzonge;
                        lastlastALLzonge = 0.0;
                        last_plices.setText("待支付￥0.00");
                    } else if (Double.valueOf(user_yuemoney) < lastlastALLzonge) {
                        user_moneyed = Double.valueOf(user_yuemoney);
                        lastlastALLzonge = lastlastALLzonge - Double.valueOf(user_yuemoney);
                        BigDecimal lastlastALLzongebigDecimal = new BigDecimal(String.valueOf(lastlastALLzonge)).setScale(2, BigDecimal.ROUND_HALF_UP);
                        last_plices.setText("待支付￥" + lastlastALLzongebigDecimal);
                        lastlastALLzonge = Double.valueOf("" + lastlastALLzongebigDecimal);
                    }

                } else if (flag3 == 1) {
                    rb_chooseyue.setChecked(false);
                    chooseYuepayTag = 0;
                    user_moneyed = 0.0;
                    last_plices.setText("待支付￥" + String.valueOf(lastAllzongeData));
                    lastlastALLzonge = Double.valueOf("" + String.valueOf(lastAllzongeData));
                }
                flag3 = (flag3 + 1) % 2;
            }
        });
        rl_choosewechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two radio buttons are made exclusive by hand, and choosepayTag follows
                // whichever row was tapped last.
                rb_choosewechar.setChecked(true);
                rb_choosealipay.setChecked(false);
                choosepayTag = 0;

            }
        });

        rl_choosealipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_choosewechar.setChecked(false);
                rb_choosealipay.setChecked(true);
                choosepayTag = 1;

            }
        });
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled and recoloured at once, so repeated taps do nothing.
                // Together with firstpostorder this keeps at most one checkcreate request going
                // out per sheet.
                txt_ok.setClickable(false);
                txt_ok.setBackgroundColor(getResources().getColor(R.color.green54));
                if (choosepayTag == 0) {
                    if (network()) {
                        customDialog.show();
                        if (firstpostorder == 0) {
                            getOrderCheckCreateUsecase();
                            firstpostorder = 1;
                        }
                    }
                } else if (choosepayTag == 1) {
                    ToastUtil.show(context, "支付宝支付方式正在开发");
                    txt_ok.setClickable(true);
                    txt_ok.setBackgroundColor(getResources().getColor(R.color.tabtexted_color));
                }
                choosepayTag = 0;
            }
        });
        txt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(inflate2);
        //获取对话框所在的窗体
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        //设置Dialog从窗体底部弹出
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;                //宽高可设置具体大小
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * 校验是否可以下单
     */
    private void getOrderCheckCreateUsecase() {
        // Creates the order from every choice on the screen. Code 0 passes data to
        // processOrderCheckCreateData. Code 3 closes the sheet and shows the timeout tip, and
        // codes 4 and 5 show the message and close the screen. Any other code, a parse failure or
        // a network error closes the sheet, shows a toast and clears firstpostorder.
        RequestQueue requestQueue = getVolleyQueue();
        String url = ConfigValue.API_URL + "order/checkcreate";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.json(s);
                Log.e(TAG, "校验并添加订单============" + s.toString());
                try {
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    if (code.equals("0")) {
                        JSONObject data = _joResult.getJSONObject("data");
                        processOrderCheckCreateData(data.toString());
                        customDialog.dismiss();
                    } else if (!code.equals("0")) {
                        if (code.equals("3")) {
                            dialog.dismiss();
                            customDialog.dismiss();
                            showOrderTipPopuwindow(3);
                        } else if (code.equals("5")) {
                            dialog.dismiss();
                            customDialog.dismiss();
                            ToastUtil.show(ConfirmOrderActivity.this, "" + msg);
                            ConfirmOrderActivity.this.finish();
                        } else if (code.equals("4")) {
                            dialog.dismiss();
                            customDialog.dismiss();
                            ToastUtil.show(ConfirmOrderActivity.this, "" + msg);
                            ConfirmOrderActivity.this.finish();
                        } else {
                            dialog.dismiss();
                            customDialog.dismiss();
                            ToastUtil.show(ConfirmOrderActivity.this, "" + msg);
                            firstpostorder = 0;
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "请求失败" + e);
                    dialog.dismiss();
                    customDialog.dismiss();
                    firstpostorder = 0;
                    ToastUtil.show(ConfirmOrderActivity.this, "下单失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "请求失败" + volleyError);
                dialog.dismiss();
                customDialog.dismiss();
                firstpostorder = 0;
                ToastUtil.show(ConfirmOrderActivity.this, "请求失败");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String stringDateShort = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("ordercheckcreate" + stringDateShort + "YOUR_API_SALT"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);

                map.put("supplier_id", supplier_id);
                map.put("key", key);
                map.put("rec_id", goodsJsonStringRec_id);//购物车IDs
                map.put("store_id", getStore_id);
                map.put("shipping_id", shipping_id);
                map.put("best_time", tv_choosedated.getText().toString().trim());
                map.put("xd_time", servertime);
                // Optional fields are added only when set: message when the note is not blank,
                // each coupon id unless it is "-1", and surplus only while the balance is applied.
                // order_amount is the amount left after the balance, written by String.valueOf,
                // for example "42.0".
                if (!ev_liuyanword.getText().toString().trim().equals("") && ev_liuyanword.getText().toString().trim().length() > 0) {
                    map.put("message", ev_liuyanword.getText().toString().trim());
                }
                if (!youhuijuanId.equals("-1")) {
                    map.put("bonus_id", youhuijuanId);
                }
                if (!yunfeijuanId.equals("-1")) {
                    map.put("shipping_coupon_id", yunfeijuanId);
                }
                if (!xianjingjuanId.equals("-1")) {
                    map.put("coupon_id", xianjingjuanId);
                }
                if (chooseYuepayTag == 1) {
                    //添加余额支付金额
                    map.put("surplus", String.valueOf(user_moneyed));
                }
                if (choosepayTag == 0) {
                    map.put("pay_id", weixingpay_id);
                } else if (choosepayTag == 1) {
                    map.put("pay_id", zhifubaopay_id);
                }
                map.put("order_amount", String.valueOf(lastlastALLzonge));//总额
                return map;
            }
        };
        // A 50 s timeout, zero retries and a backoff multiplier of 1.0 mean Volley sends this
        // request once and does not resend it after a timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));
        requestQueue.add(stringRequest);
    }

    private void processOrderCheckCreateData(String response) {
        Gson gson = new Gson();
        confirmOrderCheckCreateModel = gson.fromJson(response, ConfirmOrderCheckCreateModel.class);
        // When nothing is left to pay (the balance covered it, or coupons brought the total to 0),
        // the order-detail screen opens with deletegoodsTag 1 and this screen closes. A positive
        // amount sends the reply's signed fields to the payment SDK instead.
        if (lastlastALLzonge == 0.0) {
            String order_idsss = confirmOrderCheckCreateModel.getOrder_id();
            Intent intent = new Intent(this, MyGoodsOrderInfoActivity.class);
            intent.putExtra("order_id", order_idsss);
            intent.putExtra("deletegoodsTag", 1);
            startActivity(intent);
            finish();
        } else if (lastlastALLzonge > 0) {
            String appId = confirmOrderCheckCreateModel.getAppid();
            String partnerId = confirmOrderCheckCreateModel.getPartnerid();
            String prepayId = confirmOrderCheckCreateModel.getPrepayid();
            String packageValue = confirmOrderCheckCreateModel.getPackagesign();
            String nonceStr = confirmOrderCheckCreateModel.getNoncestr();
            String timeStamp = String.valueOf(confirmOrderCheckCreateModel.getTimestamp());
            String sign = confirmOrderCheckCreateModel.getSign();
            confirmOrderCheckCreateModel.getOrder_amount();
            String order_idsss = confirmOrderCheckCreateModel.getOrder_id();
            // The order id is stored under "baocunorder_id" in the "UserInfo" preferences. commit
            // writes it synchronously, before the payment request below is sent.
            SharedPreferences sharedPreferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("baocunorder_id", order_idsss);
            edit.commit();
            // The SDK is registered with the appid from the server reply. sendReq then hands it
            // the PayReq built from the reply's partner, prepay, package, nonce, timestamp and
            // sign fields, and this screen stays open.
            IWXAPI wxApi = WXAPIFactory.createWXAPI(context, null);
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


}
