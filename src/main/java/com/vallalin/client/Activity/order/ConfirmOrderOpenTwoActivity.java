/*
 * Confirms a shopping-cart order whose goods are split into two bags: it shows each bag's goods
 * and totals, and lets the user pick a pickup store, a delivery time for each bag, a delivery
 * method and up to one coupon of each of three kinds. onCreate reads the cart totals and the two
 * bags from the Intent extras. initDate then fires six parallel Volley POSTs: server time, pay
 * methods, delivery methods, discount coupons, cash coupons and shipping coupons. Their responses
 * fill fields that getLastZonge combines into the amount payable. The pay button needs both bag
 * times to be set and a computed total before it opens the pay sheet, which posts
 * order/checkcreate. On success that either opens the order details (fully paid from balance) or
 * hands a prepay request to the WeChat SDK.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.vallalin.client.Adapter.OrderOpenTwoGoodslistRecycleerAdapter;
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

//确认订单：订单分为两个包裹

public class ConfirmOrderOpenTwoActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Result code, not request code, that onActivityResult matches to read a returned store; the
     * address screen is started with request code 1.
     */
    public static final int ADDRESS = 2;  //店铺地址
    private Context context;
    private TextView title;
    private static final String TAG = ConfirmOrderOpenTwoActivity.class.getSimpleName();
    private RelativeLayout rl_gotochooseaddress;
    /**
     * Balance as a string from the previous screen; the pay sheet parses it with Double.valueOf
     * when the balance option is toggled, so it must be numeric by then.
     */
    private String user_yuemoney;//用户总余额
    private String key;//用户的key
    private String supplier_id;//供应商ID
    private TextView tvFukuanzone, tvYiyouhuizonge;
    private TextView tvZongeall, tv_gopay, tv_yunfeilogo;
    /**
     * Passed through unchanged as rec_id in the checkcreate request so the server knows which cart
     * rows this order covers.
     */
    private String goodsJsonStringRec_id;//选择商品之后传过来的rec_id
    /**
     * Must hold at least two bags: onCreate, initView and showDateDialog read indexes 0 and 1
     * directly, so a shorter list throws before the screen is drawn.
     */
    private List<CartSureConfrimOrderModel.BagBean> orderbagModels;//订单商品包裹列表
    private String getStore_id;//店铺ID
    private String getStore_name;//店铺名称
    private String getStore_address;//店铺地址
    private Dialog dialog;
    private TextView tv_zonge, tv_zongwwight, tv_yjzonge,tv_yjzongelll;
    private String allgetGoods_weight;//购物车商品总重量

    private TextView tv_fuwzonge;
    private TextView tv_yunfei;
    /**
     * Goods money alone, without deposit or service fee; processPeisongWayData compares it against
     * the free-delivery thresholds.
     */
    private Double allgetGoods_zonge;//商品总额
    private String getService_desc;//服务说明
    private Double allgetGoods_yajing;//押金
    /**
     * Base of every payable figure in getLastZonge: goods money plus deposit plus service fee, all
     * parsed from extras in onCreate.
     */
    private Double allgetGoods_zonge222;//商品总额+押金+服务费
    /**
     * Starts at 0.0, so until the delivery-method response sets a tier fee the totals contain no
     * shipping cost.
     */
    private Double allgetYunfei = 0.0;//运费
    /**
     * Unrounded payable amount written by getLastZonge and floored at 0.0 when coupons exceed the
     * amount they apply to.
     */
    private Double lastALLzonge;
    private ImageView iv_youhuijuandwup, iv_xianjingjuandwup, iv_yunfeidijuandwup, iv_exchange;
    private EditText ev_liuyanword;//留言
    private TextView user_name;//店铺名称
    private TextView user_getaddress;//店铺地址

    private TextView tv_choosedated;//选择时间
    private List<ConfirmPayListModel> confirmPayListModel;


    private RelativeLayout rl_datachoose;
    private TextView tv_baoguoonedata1, tv_baoguotwodata2;

    /**
     * Time and day wheel items for bag one (index 0); currdateNames holds f_time and
     * currbigdateNames holds f_day, matching wv1 and wv2 in showDateDialog.
     */
    private ArrayList<String> currdateNames = new ArrayList<>();
    private ArrayList<String> currbigdateNames = new ArrayList<>();

    /**
     * Same pair for bag two (index 1), fed to wv21 and wv22.
     */
    private ArrayList<String> currdateNames2 = new ArrayList<>();
    private ArrayList<String> currbigdateNames2 = new ArrayList<>();


    /**
     * One adapter per bag list; both use the same row layout and binding, only the data differs.
     */
    private QuickAdapter<CartSureConfrimOrderModel.BagBean.ListBean> quickAdapter, quickAdapter2;
    private ListViewForScrollView lv_goodslist, lv_goodslist2;
    private TextView tv_baoguozonge1, tv_baoguoyajing1, tv_baoguonum1, tv_baoguozonge2, tv_baoguoyajing2, tv_baoguonum2;
    private EditText et_youhuijuanma;


    private RelativeLayout rl_peisongstyle;
    private TextView tv_peisongmode;
    /**
     * Shipping names in the same order as confirmOrderPeisongWayModels, so a wheel pick is mapped
     * back to its shipping_id by matching names.
     */
    private ArrayList<String> peisongModels;//配送方式


    private RelativeLayout rl_youhuijuan, rl_xianjingjuan, rl_yunfeidijuan;
    private GridViewForScrollView gridview_youhuijuan, gridview_xianjingjuan, gridview_yunfeidijuan;
    private GridViewOderYouHuiJUANAdapter gridViewOderYouHuiJUANAdapter;
    private GridViewOderXianJingJUANAdapter gridViewOderXianJingJUANAdapter;
    private GridViewOderYunFeiJUANAdapter gridViewOderYunFeiJUANAdapter;
    private LinearLayout ll_youhuijuanshow, ll_xianjingjuanshow, ll_yunfeidijuanshow;
    private TextView tv_youhuijuan, tv_xianjingjuan, tv_yunfeidijuan;

    /**
     * Each coupon list stays null until its response is parsed; the matching grid only gets its
     * adapter at that point, so item clicks that index these lists cannot happen earlier.
     */
    private List<ConfirmOrderBounsModel> confirmOrderBounsModels;//优惠券列表
    private List<ConfirmOrderXianJingCouponModel> confirmOrderXianJingCouponModels;//现金券
    private List<ConfirmOrderShipCouponModel> confirmOrderShipCouponModels;//运费抵用券


    private ScrollView sv_scrollsview;

    /**
     * Shared Glide options: thumbnails are center-cropped and the default image is shown while
     * loading and when loading fails.
     */
    RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.img_alldefault)
            .error(R.drawable.img_alldefault);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters: extras are read and the bag lists are filled before initView,
        // because initView binds those lists and texts, and initView runs before initDate because
        // the responses write into the views it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmorderopentwo);

        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later, the translucent-status flag is OR-ed into the window attributes
            // so the layout can draw under the status bar.
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }

        context = this;
        // Publishes this screen through the static instance field; onDestroy clears it again.
        instance = this;
        customDialog = new CustomDialog(this, "加载中..", R.style.CustomDialog);


        // key and supplier_id go into almost every request below, so a missing extra is sent on as
        // a null value.
        key = getIntent().getStringExtra("key");
        supplier_id = getIntent().getStringExtra("supplier_id");

        getStore_id = getIntent().getStringExtra("getStore_id");//店铺ID
        getStore_name = getIntent().getStringExtra("getStore_name");
        getStore_address = getIntent().getStringExtra("getStore_address");
        // Double.valueOf throws on a missing or non-numeric extra, so these three amounts must
        // arrive as number strings or the screen fails in onCreate.
        allgetGoods_zonge = Double.valueOf(getIntent().getStringExtra("getAllGoods_Money"));
        allgetGoods_yajing = Double.valueOf(getIntent().getStringExtra("getAllGoods_Yajing"));
        // Example: goods 100, deposit 10 and service fee 5 give allgetGoods_zonge222 = 115.0, the
        // figure discounts are taken from.
        allgetGoods_zonge222 = allgetGoods_zonge + allgetGoods_yajing + Double.valueOf(getIntent().getStringExtra("getAllService_fee"));

        allgetGoods_weight = getIntent().getStringExtra("getAllGoods_Weight");
        goodsJsonStringRec_id = getIntent().getStringExtra("goodsJsonStringRec_id");
        orderbagModels = (List<CartSureConfrimOrderModel.BagBean>) getIntent().getSerializableExtra("orderbagModels");
        user_yuemoney = getIntent().getStringExtra("user_yuemoney");
        getService_desc = getIntent().getStringExtra("getService_desc");//服务说明

        /**选择时间**/
        f_day = orderbagModels.get(0).getF_day();
        // Bag one's day and time lists are kept in f_day and f_time and also copied into the wheel
        // lists used by showDateDialog.
        f_time = orderbagModels.get(0).getF_time();
        currdateNames.addAll(f_time);
        currbigdateNames.addAll(f_day);

        // Bag two's lists are only copied into the second wheel lists and are not kept separately.
        List<String> f_time2 = orderbagModels.get(1).getF_time();
        List<String> f_day2 = orderbagModels.get(1).getF_day();
        currdateNames2.addAll(f_time2);
        currbigdateNames2.addAll(f_day2);

        goodlist = orderbagModels.get(0).getList();
        goodlist2 = orderbagModels.get(1).getList();

        // Picks the larger bag total as the money sent to every coupon endpoint; a tie picks bag
        // one. Example: bag one "58.5" and bag two "72" send "72".
        if (Double.valueOf(orderbagModels.get(0).getMoney()) >= Double.valueOf(orderbagModels.get(1).getMoney())) {
            chooseBigMoney = orderbagModels.get(0).getMoney();
        } else {
            chooseBigMoney = orderbagModels.get(1).getMoney();
        }


        initView();
        initDate();
    }

    /**
     * Delivery fee tiers filled from the first delivery method's configure block;
     * showFeeAboutPopuwindow also quotes towfree_money and stage_two_fee.
     */
    private int stage_one_fee;
    private int stage_one_fee_money;
    private int stage_two_fee;
    private int towfree_money;

    /**
     * With no network, network() shows a toast and nothing is loaded; the screen then keeps zero
     * shipping and no total until something triggers a reload.
     */
    private void initDate() {
        if (!network()) {

        } else {
            // The six requests run in parallel and their responses can arrive in any order; only
            // the delivery-method response computes the first total.
            getOrderServertimeUsecase();
            getPaylistListUsecase();
            getPeisongWayUsecase();
            // getBonus_id is still "0" here; after a code is redeemed it carries the new bonus id
            // into the reload.
            getOrderBounsUsecase(getBonus_id);
            getOrderXianJingUsecase();
            getOrderShipCouponUsecase();

        }
    }


    /**
     * Looks up every view, fills the static texts from the extras, builds the goods and coupon
     * adapters, and wires all click and swipe listeners.
     */
    private void initView() {
        title = (TextView) this.findViewById(R.id.title);
        title.setText("确认订单");
        sv_scrollsview = (ScrollView) findViewById(R.id.sv_scrollsview);
        rl_gotochooseaddress = (RelativeLayout) findViewById(R.id.rl_gotochooseaddress);
        user_name = (TextView) findViewById(R.id.user_name);//店铺名称
        user_getaddress = (TextView) findViewById(R.id.user_getaddress);//店铺地址
        // String concatenation turns a missing extra into the text "null" rather than throwing.
        user_name.setText("" + getStore_name);
        user_getaddress.setText("" + getStore_address);

        /**配送时间**/
        rl_datachoose = (RelativeLayout) findViewById(R.id.rl_datachoose);
        tv_baoguoonedata1 = (TextView) findViewById(R.id.tv_baoguoonedata1);
        tv_baoguotwodata2 = (TextView) findViewById(R.id.tv_baoguotwodata2);

        tv_choosedated = (TextView) findViewById(R.id.tv_choosedated);


        /**商品**/
        tv_zongwwight = (TextView) findViewById(R.id.tv_zongwwight);
        // The weight comes straight from the extra and is not recomputed from the goods.
        tv_zongwwight.setText("总重约" + allgetGoods_weight + "kg");
        //第一个包裹
        tv_baoguozonge1 = (TextView) findViewById(R.id.tv_baoguozonge1);
        // Bag one's money, deposit and count of distinct goods come from its own fields, separate
        // from the cart-wide totals shown lower down.
        tv_baoguozonge1.setText("商品总额：￥" + orderbagModels.get(0).getMoney());
        tv_baoguoyajing1 = (TextView) findViewById(R.id.tv_baoguoyajing1);
        tv_baoguoyajing1.setText("押金：￥" + orderbagModels.get(0).getPackage_money());
        tv_baoguonum1 = (TextView) findViewById(R.id.tv_baoguonum1);
        tv_baoguonum1.setText("共" + orderbagModels.get(0).getList().size() + "种");
        lv_goodslist = (ListViewForScrollView) findViewById(R.id.lv_goodslist);

        //第二个包裹
        tv_baoguozonge2 = (TextView) findViewById(R.id.tv_baoguozonge2);
        // Same three labels for bag two at index 1.
        tv_baoguozonge2.setText("商品总额：￥" + orderbagModels.get(1).getMoney());
        tv_baoguoyajing2 = (TextView) findViewById(R.id.tv_baoguoyajing2);
        tv_baoguoyajing2.setText("押金：￥" + orderbagModels.get(1).getPackage_money());
        tv_baoguonum2 = (TextView) findViewById(R.id.tv_baoguonum2);
        tv_baoguonum2.setText("共" + orderbagModels.get(1).getList().size() + "种");
        lv_goodslist2 = (ListViewForScrollView) findViewById(R.id.lv_goodslist2);


        ev_liuyanword = (EditText) findViewById(R.id.ev_liuyanword);

        rl_peisongstyle = (RelativeLayout) findViewById(R.id.rl_peisongstyle);
        tv_peisongmode = (TextView) findViewById(R.id.tv_peisongmode);

        /**优惠卷*/
        rl_youhuijuan = (RelativeLayout) findViewById(R.id.rl_youhuijuan);
        iv_youhuijuandwup = (ImageView) findViewById(R.id.iv_youhuijuandwup);
        tv_youhuijuan = (TextView) findViewById(R.id.tv_youhuijuan);
        ll_youhuijuanshow = (LinearLayout) findViewById(R.id.ll_youhuijuanshow);
        et_youhuijuanma = (EditText) findViewById(R.id.et_youhuijuanma);
        iv_exchange = (ImageView) findViewById(R.id.iv_exchange);
        gridview_youhuijuan = (GridViewForScrollView) findViewById(R.id.gridview_youhuijuan);

        /**现金卷*/
        rl_xianjingjuan = (RelativeLayout) findViewById(R.id.rl_xianjingjuan);
        iv_xianjingjuandwup = (ImageView) findViewById(R.id.iv_xianjingjuandwup);
        tv_xianjingjuan = (TextView) findViewById(R.id.tv_xianjingjuan);
        ll_xianjingjuanshow = (LinearLayout) findViewById(R.id.ll_xianjingjuanshow);
        gridview_xianjingjuan = (GridViewForScrollView) findViewById(R.id.gridview_xianjingjuan);

        /**运费抵用卷*/
        rl_yunfeidijuan = (RelativeLayout) findViewById(R.id.rl_yunfeidijuan);
        iv_yunfeidijuandwup = (ImageView) findViewById(R.id.iv_yunfeidijuandwup);
        tv_yjzongelll= (TextView) findViewById(R.id.tv_yjzongelll);
        tv_yunfeidijuan = (TextView) findViewById(R.id.tv_yunfeidijuan);
        ll_yunfeidijuanshow = (LinearLayout) findViewById(R.id.ll_yunfeidijuanshow);
        gridview_yunfeidijuan = (GridViewForScrollView) findViewById(R.id.gridview_yunfeidijuan);


        /**计算总额**/
        tv_zonge = (TextView) findViewById(R.id.tv_zonge);
        // Cart-wide goods total and deposit as passed in, printed as Double values, so 100 shows
        // as "￥100.0".
        tv_zonge.setText("￥" + allgetGoods_zonge);
        tv_yjzonge = (TextView) findViewById(R.id.tv_yjzonge);
        tv_yjzonge.setText("￥" + allgetGoods_yajing);
        rl_fuwshow = (RelativeLayout) findViewById(R.id.rl_fuwshow);
        view_fuwshow = findViewById(R.id.view_fuwshow);

        tv_fuwzonge = (TextView) findViewById(R.id.tv_fuwzonge);
        // The service fee is shown as the raw extra string, while onCreate parsed the same extra
        // into allgetGoods_zonge222.
        tv_fuwzonge.setText("￥" + getIntent().getStringExtra("getAllService_fee"));

        tv_yunfeilogo = (TextView) findViewById(R.id.tv_yunfeilogo);
        tv_yunfei = (TextView) findViewById(R.id.tv_yunfei);

        tvZongeall = (TextView) findViewById(R.id.tv_zongeall);
        tvFukuanzone = (TextView) findViewById(R.id.tv_fukuanzone);
        tvYiyouhuizonge = (TextView) findViewById(R.id.tv_yiyouhuizonge);

        tv_gopay = (TextView) findViewById(R.id.tv_gopay);
        quickAdapter = new QuickAdapter<CartSureConfrimOrderModel.BagBean.ListBean>(context, R.layout.item_sureorder_goods) {
            // Binds one goods row: the thumbnail is loaded only when the URL is non-empty, and the
            // tv_proce tag is shown only when goods_mark is non-empty; both calls throw if those
            // fields are null.
            @Override
            protected void convert(BaseAdapterHelper helper, CartSureConfrimOrderModel.BagBean.ListBean item) {
                if (!item.getThumb().equals("")) {
                    Glide.with(ConfirmOrderOpenTwoActivity.this).load(item.getThumb()).apply(options).into((ImageView) helper.getView(R.id.goods_image));
                }
                helper.setText(R.id.goods_name, item.getGoods_name());
                helper.setText(R.id.goods_singlenum, "x" + item.getGoods_number());
                helper.setText(R.id.tv_cuxiao, item.getP_tag());
                helper.setText(R.id.tv_bigcurrentprice, "￥" + item.getGoods_price());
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
        // The adapter starts empty; clearing first keeps the list to exactly bag one's goods.
        quickAdapter.clear();
        quickAdapter.addAll(goodlist);


        // Identical binding to quickAdapter, fed with bag two's goods.
        quickAdapter2 = new QuickAdapter<CartSureConfrimOrderModel.BagBean.ListBean>(context, R.layout.item_sureorder_goods) {
            @Override
            protected void convert(BaseAdapterHelper helper, CartSureConfrimOrderModel.BagBean.ListBean item) {
                if (!item.getThumb().equals("")) {
                    Glide.with(ConfirmOrderOpenTwoActivity.this).load(item.getThumb()).apply(options).into((ImageView) helper.getView(R.id.goods_image));
                }
                helper.setText(R.id.goods_name, item.getGoods_name());
                helper.setText(R.id.goods_singlenum, "x" + item.getGoods_number());
                helper.setText(R.id.tv_cuxiao, item.getP_tag());
                helper.setText(R.id.tv_bigcurrentprice, "￥" + item.getGoods_price());
                helper.setText(R.id.tv_bigpjdanwei, item.getPinjie());


                helper.setText(R.id.goods_weight, "单件重约:" + item.getWeight() + "kg");
                if (item.getGoods_mark().equals("")) {
                    helper.setVisible(R.id.tv_proce, false);
                } else {
                    helper.setVisible(R.id.tv_proce, true);
                }
            }
        };
        lv_goodslist2.setAdapter(quickAdapter2);
        quickAdapter2.clear();
        quickAdapter2.addAll(goodlist2);

        /**优惠券列表**/
        gridViewOderYouHuiJUANAdapter = new GridViewOderYouHuiJUANAdapter();
        // The adapter gets its data later in processOrderBounsData, which also attaches it to the
        // grid.
        gridViewOderYouHuiJUANAdapter.setContent(this);

        gridview_youhuijuan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Keeps at most one discount coupon selected: the tapped one toggles and every other
            // one is cleared. Deselecting sets the id to "-1" and the amount to 0, so checkcreate
            // then omits bonus_id. Selecting stores bonus_id and type_money. Example: type_money
            // "10" lowers the payable amount by 10 via getLastZonge.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                for (int i = 0; i < confirmOrderBounsModels.size(); i++) {
                    if (position == i) {
                        if (confirmOrderBounsModels.get(i).getSele()) {
                            confirmOrderBounsModels.get(i).setSele(false);
                            youhuijuanId = "-1";
                            choosedYouhui = 0.0;
                            getShowYouhuiZonge();
                            Log.e("youhuijuanId", "" + youhuijuanId);
                        } else {
                            confirmOrderBounsModels.get(i).setSele(true);
                            youhuijuanId = confirmOrderBounsModels.get(position).getBonus_id();
                            choosedYouhui = Double.valueOf(confirmOrderBounsModels.get(position).getType_money());
                            getShowYouhuiZonge();
                            Log.e("youhuijuanId", "" + youhuijuanId);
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
        /**现金券列表*/
        gridViewOderXianJingJUANAdapter = new GridViewOderXianJingJUANAdapter();
        gridViewOderXianJingJUANAdapter.setContent(this);

        gridview_xianjingjuan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Same single-choice toggle for cash coupons: coupon_id and send_amount are stored,
            // "-1" and 0 when deselected, and the total is recomputed.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                for (int i = 0; i < confirmOrderXianJingCouponModels.size(); i++) {
                    if (position == i) {
                        if (confirmOrderXianJingCouponModels.get(i).getSele()) {
                            confirmOrderXianJingCouponModels.get(i).setSele(false);
                            xianjingjuanId = "-1";
                            choosedXianjing = 0.0;
                            getShowXianJINGZonge();
                            Log.e("xianjingjuanId", "" + xianjingjuanId);
                        } else {
                            confirmOrderXianJingCouponModels.get(i).setSele(true);
                            xianjingjuanId = confirmOrderXianJingCouponModels.get(position).getCoupon_id();
                            choosedXianjing = Double.valueOf(confirmOrderXianJingCouponModels.get(position).getSend_amount());
                            getShowXianJINGZonge();
                            Log.e("xianjingjuanId", "" + xianjingjuanId);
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
        /**运费抵用券列表*/
        gridViewOderYunFeiJUANAdapter = new GridViewOderYunFeiJUANAdapter();
        gridViewOderYunFeiJUANAdapter.setContent(this);

        gridview_yunfeidijuan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Single-choice toggle for shipping coupons. sc_mode "0" waives shipping entirely
            // (yunfeiquaneTag 0); any other mode subtracts sc_amount from the fee, never going
            // below zero. The full-waiver branch leaves choosedYunfei as it was, and getLastZonge
            // ignores it while the tag is 0.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                for (int i = 0; i < confirmOrderShipCouponModels.size(); i++) {
                    if (position == i) {
                        // Deselecting goes back to partial mode with 0 off, which restores the
                        // full shipping fee in the label and the total.
                        if (confirmOrderShipCouponModels.get(i).getSele()) {
                            confirmOrderShipCouponModels.get(i).setSele(false);
                            yunfeijuanId = "-1";
                            Log.e("yunfeijuanId", "" + yunfeijuanId);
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
                                // Partial mode: sc_amount is parsed as a double, so a non-numeric
                                // value throws here; both branches below recompute the same way.
                                String sc_amount = confirmOrderShipCouponModels.get(position).getSc_amount();
                                yunfeiquaneTag = -1;
                                choosedYunfei = Double.valueOf(sc_amount);
                                if (allgetYunfei > Double.valueOf(sc_amount)) {
                                    getShowYunFeiZonge();
                                } else {
                                    getShowYunFeiZonge();
                                }


                            }
                            Log.e("yunfeijuanId", "" + yunfeijuanId);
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


        // Every tappable row goes through the activity's single onClick switch.
        findViewById(R.id.fl_Left).setOnClickListener(this);
        rl_gotochooseaddress.setOnClickListener(this);
        rl_datachoose.setOnClickListener(this);

        iv_exchange.setOnClickListener(this);

        rl_peisongstyle.setOnClickListener(this);//配送方式

        rl_youhuijuan.setOnClickListener(this);
        rl_xianjingjuan.setOnClickListener(this);
        rl_yunfeidijuan.setOnClickListener(this);
        tv_yunfeilogo.setOnClickListener(this);
        rl_fuwshow.setOnClickListener(this);
        tv_gopay.setOnClickListener(this);


        /**左滑退出***/
        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        // Swipe-back is limited to the left edge; touching the edge and crossing the close
        // threshold each give a short 20 ms vibration.
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        //设置判断左滑的状态的监听器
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

    /**
     * 手机震动提示
     */
    private void vibrate(long cc) {
        // Pattern {0, cc} means no delay then vibrate cc milliseconds; repeat index -1 plays it
        // once.
        Vibrator vibrator = (Vibrator) getSystemService(context.VIBRATOR_SERVICE);
        long[] pattern = new long[]{0, cc}; // 等待 震动
        vibrator.vibrate(pattern, -1);
    }

    /**
     * Dispatches every tap on this screen by view id. The three coupon rows expand or collapse
     * their grid with a counter that flips between 0 and 1, and pay is gated on both bag times
     * being set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_gotochooseaddress://选择收货人地址
                // Opens the store picker in order mode for this supplier; the picked store comes
                // back through onActivityResult with result code ADDRESS.
                Intent intent = new Intent(context, UserShopManagerActivity.class);
                intent.putExtra("order", true);
                intent.putExtra("key", key);
                intent.putExtra("gototags", "0");
                intent.putExtra("currentsupplier_id", supplier_id);

                startActivityForResult(intent, 1);
                break;
            case R.id.rl_datachoose://选择时间
                if (currdateNames != null) {
                    showDateDialog();
                }

                break;
            case R.id.rl_peisongstyle://选择配送方式
                // If delivery methods have not loaded yet, the tap refetches them instead of
                // opening the picker.
                if (confirmOrderPeisongWayModels != null) {
                    showPeisongWayDialog();
                } else {
                    getPeisongWayUsecase();
                }

                break;
            case R.id.rl_youhuijuan://点击显示优惠券
                // flag0 alternates 0 and 1: 0 shows the grid with the up arrow, 1 hides it with
                // the down arrow, then the modulo flips it for the next tap.
                if (flag0 == 0) {
                    ll_youhuijuanshow.setVisibility(View.VISIBLE);
                    iv_youhuijuandwup.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_upward));
                } else if (flag0 == 1) {
                    ll_youhuijuanshow.setVisibility(View.GONE);
                    iv_youhuijuandwup.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_downward));
                }
                flag0 = (flag0 + 1) % 2;
                break;
            case R.id.iv_exchange://兑换码点击兑换
                // A blank code does nothing; otherwise the loading dialog is shown and the
                // redemption request must dismiss it on every path.
                String etYouhuijuanmanum = "" + et_youhuijuanma.getText().toString().trim();
                if (etYouhuijuanmanum.equals("") || etYouhuijuanmanum.length() <= 0) {
                } else {
                    if (!network()) {

                    } else {
                        customDialog.show();
                        getOrderDuiHuanYHJUsecase(etYouhuijuanmanum);
                    }
                }
                break;

            case R.id.rl_xianjingjuan://点击显示现金券
                if (flag1 == 0) {
                    ll_xianjingjuanshow.setVisibility(View.VISIBLE);
                    iv_xianjingjuandwup.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_upward));
                } else if (flag1 == 1) {
                    ll_xianjingjuanshow.setVisibility(View.GONE);
                    iv_xianjingjuandwup.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_downward));
                }
                flag1 = (flag1 + 1) % 2;
                break;
            case R.id.rl_yunfeidijuan://点击显示运费减免券
                if (flag2 == 0) {
                    ll_yunfeidijuanshow.setVisibility(View.VISIBLE);
                    iv_yunfeidijuandwup.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_upward));
                } else if (flag2 == 1) {
                    ll_yunfeidijuanshow.setVisibility(View.GONE);
                    iv_yunfeidijuandwup.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_downward));
                }
                flag2 = (flag2 + 1) % 2;
                break;
            // The shipping-fee info icon passes 0 and the service-fee row passes 1;
            // showFeeAboutPopuwindow picks text and anchor from that.
            case R.id.tv_yunfeilogo:
                showFeeAboutPopuwindow(0);
                break;
            case R.id.rl_fuwshow://服务费
                showFeeAboutPopuwindow(1);
                break;

            /**去支付**/
            case R.id.tv_gopay:
                // Both bag times must be non-empty before the pay sheet opens; if either is
                // missing, the time picker opens instead.
                String trim1 = tv_baoguoonedata1.getText().toString().trim();
                String trim2 = tv_baoguotwodata2.getText().toString().trim();

                if (!trim1.equals("") || trim1.length() > 0) {
                    if (!trim2.equals("") || trim2.length() > 0) {
                        showGoPayDialog();
                    }else{
                        showDateDialog();
                    }
                } else {
                    showDateDialog();
                }


                break;


            case R.id.fl_Left:
                finish();
                break;

            default:
                break;
        }
    }


    private CustomDialog customDialog;

    private RequestQueue mRequestQueue;

    /**
     * Creates the Volley queue on first use with the application context so it does not hold the
     * activity; every request here shares it.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * Clears the static instance only when it still points at this activity, so a newer instance
     * is not cleared, then stops the queue so pending responses are not delivered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
    }

    /**
     * Returns false and shows a toast when Utils.isNetworkAvailable reports 0; callers then skip
     * their request.
     */
    private boolean network() {
        boolean bShowDialog = true;
        if (Utils.isNetworkAvailable(this) == 0) {
            ToastUtil.show(ConfirmOrderOpenTwoActivity.this, "请连接网络");
            bShowDialog = false;
        }
        return bShowDialog;
    }

    /**
     * RESULT_OK (-1) is ignored; any other result code that carries data falls into the switch,
     * where only ADDRESS (2) is handled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

        } else {
            Bundle b = new Bundle();
            if (data != null) {
                b = data.getExtras();

                if (data != null) {
                    switch (resultCode) {
                        case ADDRESS://货物地址
                            // The returned store replaces getStore_id and getStore_name, and
                            // getStore_id is sent as store_id when the order is created; a missing
                            // "orderaddress" extra makes aModel null and throws.
                            UserShopListModel aModel = (UserShopListModel) b.getSerializable("orderaddress");
                            getStore_id = aModel.getStore_id();
                            getStore_name = aModel.getStore_name();
                            user_name.setText(aModel.getStore_name());
                            user_getaddress.setText(aModel.getStore_address());
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * 显示运费最终总额
     */
    private void getShowYunFeiZonge() {

        // Refreshes the shipping label, then the grand totals. Tag 0 shows zero; tag -1 shows the
        // fee minus the coupon amount, or zero when the coupon covers it. Example: fee 8 and
        // coupon 5 show "￥3.0".
        if (yunfeiquaneTag == 0) {//全免
            tv_yunfei.setText("￥0.0");
        } else if (yunfeiquaneTag == -1) {//抵用部分

            if (allgetYunfei > choosedYunfei) {
                tv_yunfei.setText("￥" + (allgetYunfei - choosedYunfei));
            } else {
                tv_yunfei.setText("￥0.0");
            }
        }

        getLastZonge();
    }

    /**
     * 优惠卷减免
     */
    private void getShowYouhuiZonge() {
        // Discount and cash coupon changes only affect the grand totals, so both helpers just
        // delegate to getLastZonge.
        getLastZonge();
    }

    /**
     * 现金卷减免
     */
    private void getShowXianJINGZonge() {
        getLastZonge();
    }

    /**
     * 总额减免
     */
    private BigDecimal lastAllzongeData;
    /**
     * Amounts of the currently selected coupons; all are 0.0 when nothing is selected.
     */
    private Double choosedYouhui = 0.0, choosedXianjing = 0.0;
    private Double choosedYunfei = 0.0;
    /**
     * Amount still to be paid in the pay sheet after any balance is used; it is also sent as
     * order_amount and decides the branch in processOrderCheckCreateData.
     */
    private Double lastlastALLzonge;

    /**
     * Computes payable = base + (shipping - shipping coupon, if positive) - discount coupon - cash
     * coupon, floored at 0, and a saved amount shown beside it. Example: base 115, shipping 8,
     * shipping coupon 5, discount 10 gives 115 + 3 - 10 = 108 payable and 5 + 10 = 15 saved. With
     * a coupon of 10 that covers the 8 fee, payable is 115 - 10 = 105 and saved is 8 + 10 = 18.
     */
    private void getLastZonge() {
        //一共付款=总额+运费-运费抵用券-优惠券-现金卷
        //已优惠=运费+优惠券+现金卷
        if (yunfeiquaneTag == 0) {//全免

            // Full shipping waiver: shipping drops out entirely and only the two money coupons are
            // taken from the base.
            if ((choosedYouhui + choosedXianjing) > allgetGoods_zonge222) {
                lastALLzonge = 0.0;
            } else {
                lastALLzonge = allgetGoods_zonge222 - choosedYouhui - choosedXianjing;
            }

        } else {//抵用部分,抵用金额大于等于运费时运费按0计算
            if (allgetYunfei > choosedYunfei) {

                // Coupons larger than base plus the remaining shipping would give a negative
                // amount, so payable is set to 0.0 instead.
                if ((choosedYouhui + choosedXianjing) > allgetGoods_zonge222 + (allgetYunfei - choosedYunfei)) {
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

        // Converting through String.valueOf uses the double's shortest decimal form before
        // rounding half-up to two places, so 107.999999 becomes 108.00; showGoPayDialog treats a
        // null value here as no total yet.
        lastAllzongeData = new BigDecimal(String.valueOf(lastALLzonge)).setScale(2, BigDecimal.ROUND_HALF_UP);

        tvFukuanzone.setText("￥" + lastAllzongeData);
        tvZongeall.setText("￥" + lastAllzongeData);

        // The saved figure follows the same branches as the payable amount; when coupons exceed
        // the payable base, it is capped at base plus full shipping.
        if (yunfeiquaneTag == 0) {
            if ((choosedYouhui + choosedXianjing) > allgetGoods_zonge222) {
                tvYiyouhuizonge.setText("￥" + (allgetGoods_zonge222 + allgetYunfei));
            } else {
                tvYiyouhuizonge.setText("￥" + (allgetYunfei + choosedYouhui + choosedXianjing));
            }
        } else {
            if (allgetYunfei > choosedYunfei) {
                if ((choosedYouhui + choosedXianjing) > allgetGoods_zonge222 + (allgetYunfei - choosedYunfei)) {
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
     * 获取订单服务器时间
     **/

    private String servertime;

    /**
     * Fetches the server's time and keeps it in servertime, which checkcreate sends as xd_time; it
     * runs again after the server reports an order timeout (code 3).
     */
    private void getOrderServertimeUsecase() {
        RequestQueue requestQueue = getRequestQueue();
        String url = ConfigValue.API_URL + "order/servertime";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {

                        try {
                            JSONObject _joResult = new JSONObject(s);
                            // Responses share one shape: code "0" means success with a data
                            // member, any other code carries a msg that is shown as a toast; parse
                            // failures are swallowed silently.
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");
                            if (code.equals("0")) {
                                JSONObject data = _joResult.getJSONObject("data");
                                servertime = data.getString("time");
                            } else if (!code.equals("0")) {
                                ToastUtil.show(ConfirmOrderOpenTwoActivity.this, "" + msg);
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
            // Each request signs itself with apitoken = MD5 of the route name, today's date string
            // from TimeUtils and a fixed suffix, so the token changes daily and differs per
            // endpoint.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<String, String>();
                String stringDateShort = TimeUtils.getStringDateShort();


                String str_token = "orderservertime" + stringDateShort + "YOUR_API_SALT";
                map.put("apitoken", MD5Util.string2MD5(str_token));
                // apifrom describes the client: a fixed app tag and version, then the OS release,
                // brand and model from ConfigValue, joined with dashes.
                map.put("apifrom", "androidapp" + "1.1.4" + "-" + "Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);//from来源
                map.put("key", key);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 获取支付方式列表
     **/
    private String weixingpay_id, zhifubaopay_id = "";

    /**
     * Loads the supplier's pay methods; processPayListData keeps only the ids of the first two
     * entries.
     */
    private void getPaylistListUsecase() {

        RequestQueue requestQueue = getRequestQueue();
        String url = ConfigValue.API_URL + "order/paylist";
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

                String str_token = "orderpaylist" + stringDateShort + "YOUR_API_SALT";
                map.put("apitoken", MD5Util.string2MD5(str_token));

                map.put("key", key);//用户的身份key
                map.put("supplier_id", supplier_id);//供应商ID
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 支付方式解析
     *
     * @param response
     */
    private void processPayListData(String response) {
        // Entry 0 becomes weixingpay_id (pay method 0) and entry 1, when present, zhifubaopay_id
        // (method 1). The loop runs once; an empty list leaves weixingpay_id null and
        // zhifubaopay_id "".
        Gson gson = new Gson();
        confirmPayListModel = gson.fromJson(response, new TypeToken<List<ConfirmPayListModel>>() {
        }.getType());//
        if (confirmPayListModel.size() > 0) {
            for (int i = 0; i < 1; i++) {
                weixingpay_id = confirmPayListModel.get(0).getPay_id();
                if (confirmPayListModel.size() > 1) {
                    zhifubaopay_id = confirmPayListModel.get(1).getPay_id();
                }

            }

        }
    }

    /**
     * 获取配送方式
     */
    private String shipping_id;
    private List<ConfirmOrderPeisongWayModel> confirmOrderPeisongWayModels;//配送方式

    /**
     * Loads delivery methods; its response sets shipping_id, the shipping fee tier and the first
     * payable total, and showGoPayDialog calls it again when no total exists yet.
     */
    private void getPeisongWayUsecase() {
        RequestQueue requestQueue = getRequestQueue();
        String url = ConfigValue.API_URL + "order/deliveryway";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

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

                Map<String, String> map = new HashMap<String, String>();
                String stringDateShort = TimeUtils.getStringDateShort();


                String str_token = "orderdeliveryway" + stringDateShort + "YOUR_API_SALT";
                map.put("apitoken", MD5Util.string2MD5(str_token));
                map.put("apifrom", "androidapp" + "1.1.4" + "-" + "Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);//from来源
                map.put("supplier_id", supplier_id);//供应商ID
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 配送方式解析
     *
     * @param response
     */
    private String wheelpeisongname, wheeldayname, wheeltimename, wheeldayname2, wheeltimename2;

    /**
     * Builds the name list for the picker and selects the first method. An empty list recomputes
     * the total without shipping and returns, leaving shipping_id null and the fee tiers at 0.
     */
    private void processPeisongWayData(String response) {
        Gson gson = new Gson();
        confirmOrderPeisongWayModels = gson.fromJson(response, new TypeToken<List<ConfirmOrderPeisongWayModel>>() {
        }.getType());//


        peisongModels = new ArrayList<>();
        if (confirmOrderPeisongWayModels.size() > 0) {
            for (int i = 0; i < confirmOrderPeisongWayModels.size(); i++) {
                peisongModels.add(confirmOrderPeisongWayModels.get(i).getShipping_name());
            }

            shipping_id = confirmOrderPeisongWayModels.get(0).getShipping_id();
            tv_peisongmode.setText("" + confirmOrderPeisongWayModels.get(0).getShipping_name());
        } else {
            getLastZonge();
            return;
        }
        // Fee tiers always come from the first method's configure block; picking another method
        // later changes only shipping_id, not the fee.
        ConfirmOrderPeisongWayModel.ConfigureBean configure = confirmOrderPeisongWayModels.get(0).getConfigure();
        stage_one_fee = configure.getStage_one_fee();
        stage_two_fee = configure.getStage_two_fee();
        stage_one_fee_money = configure.getStage_one_free_money();
        towfree_money = configure.getFree_money();

        // Three tiers on goods money alone: below stage_one_free_money pays stage_one_fee, from
        // there up to free_money pays stage_two_fee, and at or above free_money allgetYunfei takes
        // pay_fee while the label shows "￥0.0". Example: thresholds 50 and 100 with goods 80 use
        // stage_two_fee.
        if (allgetGoods_zonge < Double.valueOf(stage_one_fee_money)) {
            allgetYunfei = Double.valueOf(configure.getStage_one_fee());
            tv_yunfei.setText("￥" + allgetYunfei);
        } else if (allgetGoods_zonge >= Double.valueOf(stage_one_fee_money) && allgetGoods_zonge < Double.valueOf(towfree_money)) {
            allgetYunfei = Double.valueOf(configure.getStage_two_fee());
            tv_yunfei.setText("￥" + allgetYunfei);
        } else if (allgetGoods_zonge >= Double.valueOf(towfree_money)) {
            allgetYunfei = Double.valueOf(configure.getPay_fee());
            tv_yunfei.setText("￥0.0");
        }
        getLastZonge();
    }


    /**
     * 获取优惠券
     **/

    private String getBonus_id = "0";

    /**
     * The parameter shadows the field of the same name and is captured final, so the response
     * passes along the value in effect when the request was made.
     */
    private void getOrderBounsUsecase(final String getBonus_id) {
        RequestQueue requestQueue = getRequestQueue();
        String url = ConfigValue.API_URL + "order/orderbouns";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String s) {
                        Log.e(TAG, "优惠卷============" + s.toString());
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");
                            // A non-zero code leaves the previous list and label untouched and
                            // shows no message.
                            if (code.equals("0")) {
                                JSONArray nwArray = _joResult.getJSONArray("data");
                                processOrderBounsData(nwArray.toString(), getBonus_id);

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

                Map<String, String> map = new HashMap<String, String>();
                String stringDateShort = TimeUtils.getStringDateShort();


                String str_token = "orderorderbouns" + stringDateShort + "YOUR_API_SALT";
                map.put("apitoken", MD5Util.string2MD5(str_token));
                map.put("apifrom", "androidapp" + "1.1.4" + "-" + "Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);//from来源

                map.put("key", key);//用户的key身份验证
                map.put("supplier_id", supplier_id);//供应商ID
                // chooseBigMoney, the larger bag total, is what the server uses to decide which
                // coupons apply, not the cart-wide total.
                map.put("money", chooseBigMoney);//商品总额

                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    private String chooseBigMoney;
    private String youhuijuanId = "-1";

    /**
     * 优惠券解析
     *
     * @param response
     */
    private void processOrderBounsData(String response, String getBonus_id) {
        // Replaces the discount coupon list and gives the adapter getBonus_id with it. A reload
        // after redemption swaps in a new list while youhuijuanId and choosedYouhui keep their
        // earlier values. The label shows the count, or "无可用" in grey when empty.
        Gson gson = new Gson();
        confirmOrderBounsModels = gson.fromJson(response, new TypeToken<List<ConfirmOrderBounsModel>>() {
        }.getType());//
        gridViewOderYouHuiJUANAdapter.setData(confirmOrderBounsModels, getBonus_id);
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
     **/
    private String xianjingjuanId = "-1";

    /**
     * Same request shape as the discount coupon call, for cash coupons on order/ordercoupon.
     */
    private void getOrderXianJingUsecase() {
        RequestQueue requestQueue = getRequestQueue();
        String url = ConfigValue.API_URL + "order/ordercoupon";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String s) {
                        Log.e(TAG, "现金券============" + s.toString());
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

                Map<String, String> map = new HashMap<String, String>();
                String stringDateShort = TimeUtils.getStringDateShort();


                String str_token = "orderordercoupon" + stringDateShort + "YOUR_API_SALT";
                map.put("apitoken", MD5Util.string2MD5(str_token));
                map.put("apifrom", "androidapp" + "1.1.4" + "-" + "Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);//from来源

                map.put("key", key);//用户的身份key
                map.put("supplier_id", supplier_id);//供应商ID
                map.put("money", chooseBigMoney);//商品总额


                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 现金卷解析
     *
     * @param response
     */
    private void processOrderXianJingData(String response) {
        // Replaces the cash coupon list, reattaches the grid adapter, and updates the count label
        // or shows the grey "none available" text.
        Gson gson = new Gson();
        confirmOrderXianJingCouponModels = gson.fromJson(response, new TypeToken<List<ConfirmOrderXianJingCouponModel>>() {
        }.getType());//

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
     * 获取运费抵用券
     **/
    private String yunfeijuanId = "-1";

    /**
     * Same request shape for shipping coupons on order/ordershipcoupon.
     */
    private void getOrderShipCouponUsecase() {
        RequestQueue requestQueue = getRequestQueue();
        String url = ConfigValue.API_URL + "order/ordershipcoupon";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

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

                Map<String, String> map = new HashMap<String, String>();
                String stringDateShort = TimeUtils.getStringDateShort();


                String str_token = "orderordershipcoupon" + stringDateShort + "YOUR_API_SALT";
                map.put("apitoken", MD5Util.string2MD5(str_token));
                map.put("apifrom", "androidapp" + "1.1.4" + "-" + "Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);//from来源

                map.put("key", key);//用户的身份key
                map.put("supplier_id", supplier_id);//供应商ID
                map.put("money", chooseBigMoney);//商品总额


                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 运费抵用券解析
     *
     * @param response
     */
    private void processOrderShipCouponData(String response) {
        // Replaces the shipping coupon list and updates its label; selection state is only changed
        // by the grid's click handler.
        Gson gson = new Gson();
        confirmOrderShipCouponModels = gson.fromJson(response, new TypeToken<List<ConfirmOrderShipCouponModel>>() {
        }.getType());//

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
     * 兑换优惠卷
     *
     * @param ediywords
     */
    private void getOrderDuiHuanYHJUsecase(final String ediywords) {
        // Redeems a typed coupon code. On success the returned bonus_id is stored and the discount
        // list reloads with it. Every branch, including parse failure and network error, dismisses
        // the loading dialog shown by onClick and clears or reports the code.
        RequestQueue requestQueue = getRequestQueue();
        String url = ConfigValue.API_URL + "order/addorderbonus";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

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

                Map<String, String> map = new HashMap<String, String>();
                String stringDateShort = TimeUtils.getStringDateShort();


                String str_token = "orderaddorderbonus" + stringDateShort + "YOUR_API_SALT";
                map.put("apitoken", MD5Util.string2MD5(str_token));
                map.put("apifrom", "androidapp" + "1.1.4" + "-" + "Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);//from来源
                map.put("key", key);//用户key
                map.put("supplier_id", supplier_id);//供应商ID
                map.put("money", chooseBigMoney);//商品总额
                map.put("bonus_sn", ediywords);//兑换卷


                return map;
            }
        };
        requestQueue.add(stringRequest);
    }


    private PopupWindow popupWindow3;

    /**
     * Full-screen notice that is only opened with tag 3 here: the server reported an order
     * timeout. Tags 1 and 2 set other texts, but OK acts only for tag 3.
     */
    private void showOrderTipPopuwindow(final int tag) {

        final View popupView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_firstaddressorder, null, false);
        popupWindow3 = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow3.setAnimationStyle(R.style.popupAnimation);
        popupWindow3.setFocusable(true);
        popupWindow3.setOutsideTouchable(true);
        popupWindow3.setBackgroundDrawable(new BitmapDrawable());


        popupWindow3.showAtLocation(rl_datachoose, Gravity.CENTER, 0, 0);

        TextView course_ok = (TextView) popupView.findViewById(R.id.course_ok);
        TextView course_no = (TextView) popupView.findViewById(R.id.course_no);
        TextView txt_groupname = (TextView) popupView.findViewById(R.id.txt_groupname);

        if (tag == 1) {
            txt_groupname.setText("您当前无收货地址，点击确认添加收货地址？");
        } else if (tag == 2) {
            txt_groupname.setText("您当前收货地址不在配送范围内，请选择新的地址");
        } else if (tag == 3) {
            txt_groupname.setText("抱歉，下单时间超时，请重新选择配送时间");
        }


        //popuwindwos Ok事件
        course_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a timeout, OK refreshes the server time and resets firstpostorder so the pay
                // sheet may submit the order again.
                if (tag == 3) {
                    if (tag == 3) {
                        getOrderServertimeUsecase();
                        firstpostorder = 0;
                        popupWindow3.dismiss();
                    }
                }
            }
        });
        course_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the notice closes the whole confirm screen.
                finish();
                popupWindow3.dismiss();
            }
        });


    }

    /**
     * Bottom-sheet wheel for choosing the delivery method, preselected to the name currently in
     * the label.
     */
    private void showPeisongWayDialog() {
        wheelpeisongname = "";
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        // 获取自定义Dialog布局中的控件

        View inflate1 = LayoutInflater.from(this).inflate(R.layout.dialog_layoutpeisong, null);
        WheelView wv1 = (WheelView) inflate1.findViewById(R.id.wheel_class1);

        TextView txt_dialogtitle = (TextView) inflate1.findViewById(R.id.txt_dialogtitle);
        TextView txt_ok = (TextView) inflate1.findViewById(R.id.txt_ok);
        TextView txt_no = (TextView) inflate1.findViewById(R.id.txt_no);

        txt_dialogtitle.setText("配送方式");

        wv1.setOffset(2);
        wv1.setItems(peisongModels);
        // Finds the wheel index whose name equals the label text, so reopening starts on the
        // current choice; with no match, wheelpeisongname stays "".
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
                // Empty means no wheel event and no match, so the first method's name is used;
                // with an empty method list it stays "".
                if (wheelpeisongname.equals("")) {
                    for (int i = 0; i < confirmOrderPeisongWayModels.size(); i++) {
                        wheelpeisongname = confirmOrderPeisongWayModels.get(0).getShipping_name();
                    }
                }
                tv_peisongmode.setText(wheelpeisongname);
                // Maps the chosen name back to its shipping_id; with duplicate names, the last
                // match wins.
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
        // 获取当前Activity所在的窗体
        Window dialogWindow = dialog.getWindow();
        // 设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);

        // Width MATCH_PARENT with gravity BOTTOM makes the dialog span the screen as a bottom
        // sheet.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    private List<String> f_day;
    private List<String> f_time;
    private int choosedatatag;

    /**
     * 选择时间
     **/
    private void showDateDialog() {
        // Two-step picker: step one (choosedatatag 0) sets bag one's day and time, step two (1)
        // sets bag two's. The four wheel picks are reset to "" on each open, and an empty pick
        // falls back to the first entry of its list.
        wheeldayname = "";
        wheeltimename = "";
        wheeldayname2 = "";
        wheeltimename2 = "";
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        // 获取自定义Dialog布局中的控件
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_layoutopentwo, null);
        // Only bag one's panel is visible at first; the tabs and the OK button switch which panel
        // and goods strip are shown.
        final LinearLayout ll_baoguodata1 = (LinearLayout) inflate.findViewById(R.id.ll_baoguodata1);
        ll_baoguodata1.setVisibility(View.VISIBLE);
        final WheelView wv2 = (WheelView) inflate.findViewById(R.id.wheel_class2);
        final WheelView wv1 = (WheelView) inflate.findViewById(R.id.wheel_class1);

        final LinearLayout ll_baoguodata2 = (LinearLayout) inflate.findViewById(R.id.ll_baoguodata2);
        ll_baoguodata2.setVisibility(View.GONE);
        final WheelView wv22 = (WheelView) inflate.findViewById(R.id.wheel_class22);
        final WheelView wv21 = (WheelView) inflate.findViewById(R.id.wheel_class21);

        final TextView tv_tab1 = (TextView) inflate.findViewById(R.id.tv_tab1);
        final TextView tv_tab2 = (TextView) inflate.findViewById(R.id.tv_tab2);

        final TextView tv_goodnum = (TextView) inflate.findViewById(R.id.tv_goodnum);
        final RecyclerView rv_goodslvView = (RecyclerView) inflate.findViewById(R.id.rv_goodslvView);
        rv_goodslvView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        final OrderOpenTwoGoodslistRecycleerAdapter orderOpenTwoGoodslistRecycleerAdapter = new OrderOpenTwoGoodslistRecycleerAdapter();
        orderOpenTwoGoodslistRecycleerAdapter.setContent(this);
        orderOpenTwoGoodslistRecycleerAdapter.setData(goodlist);
        rv_goodslvView.setAdapter(orderOpenTwoGoodslistRecycleerAdapter);
        tv_goodnum.setText("共" + goodlist.size() + "种" + "  " + orderbagModels.get(0).getMoney() + "元");

        final TextView txt_ok = (TextView) inflate.findViewById(R.id.txt_ok);
        final TextView txt_no = (TextView) inflate.findViewById(R.id.txt_no);

        // Offset 2 is passed to WheelView for each wheel; the day wheels get the f_day lists and
        // the time wheels the f_time lists.
        wv2.setOffset(2);
        wv2.setItems(currbigdateNames);
        wv1.setOffset(2);
        wv1.setItems(currdateNames);


        wv22.setOffset(2);
        wv22.setItems(currbigdateNames2);
        wv21.setOffset(2);
        wv21.setItems(currdateNames2);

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

        wv22.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d("====WheelView======", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                wheeldayname2 = item;
            }
        });

        wv21.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d("====WheelView======", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                wheeltimename2 = item;
            }
        });

        // Going back to tab one only switches the view to bag one; bag one's label is not cleared.
        tv_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosedatatag = 0;
                tv_tab1.setBackgroundColor(getResources().getColor(R.color.white));
                tv_tab1.setTextColor(getResources().getColor(R.color.tabtexted_color));
                tv_tab2.setBackgroundColor(getResources().getColor(R.color.gray_ccccolor));
                tv_tab2.setTextColor(getResources().getColor(R.color.home_textcolor));

                orderOpenTwoGoodslistRecycleerAdapter.setData(goodlist);
                rv_goodslvView.setAdapter(orderOpenTwoGoodslistRecycleerAdapter);

                tv_goodnum.setText("共" + goodlist.size() + "种" + "  " + orderbagModels.get(0).getMoney() + "元");
                txt_ok.setText("下一步");
                ll_baoguodata1.setVisibility(View.VISIBLE);
                ll_baoguodata2.setVisibility(View.GONE);
            }
        });

        tv_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving to tab two first commits bag one's day and time to its label, so
                // switching tabs counts as confirming step one.
                choosedatatag = 1;
                // The loop assigns entry 0 once per element, which leaves the first day when the
                // list is non-empty and "" when it is empty.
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
                tv_baoguoonedata1.setText(wheeldayname + "  " + wheeltimename);

                tv_tab1.setBackgroundColor(getResources().getColor(R.color.gray_ccccolor));
                tv_tab1.setTextColor(getResources().getColor(R.color.home_textcolor));
                tv_tab2.setBackgroundColor(getResources().getColor(R.color.white));
                tv_tab2.setTextColor(getResources().getColor(R.color.tabtexted_color));


                orderOpenTwoGoodslistRecycleerAdapter.setData(goodlist2);
                rv_goodslvView.setAdapter(orderOpenTwoGoodslistRecycleerAdapter);
                tv_goodnum.setText("共" + goodlist2.size() + "种" + "  " + orderbagModels.get(1).getMoney() + "元");
                txt_ok.setText("确定");
                ll_baoguodata1.setVisibility(View.GONE);
                ll_baoguodata2.setVisibility(View.VISIBLE);


            }
        });


        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // OK on step one does the same commit and switch as tapping tab two, and relabels
                // the button from the next-step text to the confirm text.
                if (choosedatatag == 0) {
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
                    tv_baoguoonedata1.setText(wheeldayname + "  " + wheeltimename);

                    choosedatatag = 1;
                    tv_tab1.setBackgroundColor(getResources().getColor(R.color.gray_ccccolor));
                    tv_tab1.setTextColor(getResources().getColor(R.color.home_textcolor));
                    tv_tab2.setBackgroundColor(getResources().getColor(R.color.white));
                    tv_tab2.setTextColor(getResources().getColor(R.color.tabtexted_color));


                    orderOpenTwoGoodslistRecycleerAdapter.setData(goodlist2);
                    rv_goodslvView.setAdapter(orderOpenTwoGoodslistRecycleerAdapter);
                    tv_goodnum.setText("共" + goodlist2.size() + "种" + "  " + orderbagModels.get(1).getMoney() + "元");
                    txt_ok.setText("确定");
                    ll_baoguodata1.setVisibility(View.GONE);
                    ll_baoguodata2.setVisibility(View.VISIBLE);


                } else if (choosedatatag == 1) {
                    // OK on step two commits bag two's label, resets the step to 0, closes the
                    // dialog and scrolls the page to the top. Cancel does not reset choosedatatag,
                    // which is a field kept across dialogs.
                    if (wheeldayname2.equals("")) {
                        for (int i = 0; i < currbigdateNames2.size(); i++) {
                            wheeldayname2 = currbigdateNames2.get(0);
                        }
                    }

                    if (wheeltimename2.equals("")) {
                        for (int i = 0; i < currdateNames2.size(); i++) {
                            wheeltimename2 = currdateNames2.get(0);
                        }
                    }
                    tv_baoguotwodata2.setText(wheeldayname2 + "  " + wheeltimename2);

                    choosedatatag = 0;
                    dialog.dismiss();
                    tv_choosedated.setText("更改时间");
                    sv_scrollsview.smoothScrollTo(0, 0);//ScrollView置顶
                }


            }
        });
        txt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(inflate);
        // 获取当前Activity所在的窗体
        Window dialogWindow = dialog.getWindow();
        // 设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }


    /**
     * 显示配送费或服务费说明
     */
    private PopupWindow popupWindow2;
    /**
     * Service-fee row and its divider; the row opens the service description popup.
     */
    private View view_fuwshow;
    private RelativeLayout rl_fuwshow;

    /**
     * Small popup under an anchor view: 0 shows the delivery-fee rule built from towfree_money and
     * stage_two_fee, anchored at tv_yjzongelll; anything else shows the service description,
     * anchored at the shipping-fee icon. Tapping the text closes it.
     */
    @SuppressLint("InlinedApi")
    private void showFeeAboutPopuwindow(int tagshow) {

        final View popupView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_orderpeisabout    , null, false);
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
            // The tier values are ints from the configure block and stay 0 until delivery methods
            // have loaded, so the sentence reads with zeros before then.
            txt_liebiao.setText("满" + towfree_money + "元免配送费，不满" + towfree_money + "元收" + stage_two_fee + "元配送费");
        } else {
            txt_liebiao.setText("" + getService_desc);
        }


        //popuwindwos Ok事件
        txt_liebiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow2.dismiss();
            }
        });


    }

    /**
     * Expand/collapse counters for the three coupon grids, each alternating 0 (closed) and 1
     * (open).
     */
    private int flag0 = 0;
    private int flag1 = 0;
    private int flag2 = 0;

    /**
     * Shipping coupon mode: 0 waives shipping fully, -1 subtracts choosedYunfei; getLastZonge and
     * getShowYunFeiZonge branch on it.
     */
    private int yunfeiquaneTag = -1;

    /**
     * Bottom sheet for paying: an optional account balance on top of one pay method. A null total
     * means delivery methods never loaded, so they are requested again and the sheet does not
     * open.
     */
    private void showGoPayDialog() {
        if (lastAllzongeData == null) {
            getPeisongWayUsecase();
            return;
        }
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        // 获取自定义Dialog布局中的控件

        View inflate2 = LayoutInflater.from(this).inflate(R.layout.dialog_layoutchoosepay, null);
        final TextView txt_ok = (TextView) inflate2.findViewById(R.id.txt_ok);
        txt_ok.setClickable(true);
        txt_ok.setBackgroundColor(getResources().getColor(R.color.tabtexted_color));
        final TextView txt_no = (TextView) inflate2.findViewById(R.id.txt_no);
        final TextView tv_useryue = (TextView) inflate2.findViewById(R.id.tv_useryue);
        final TextView last_plices = (TextView) inflate2.findViewById(R.id.last_plices);


        final RelativeLayout rl_chooseyue = (RelativeLayout) inflate2.findViewById(R.id.rl_chooseyue);

        final RadioButton rb_chooseyue = (RadioButton) inflate2.findViewById(R.id.rb_chooseyue);


        final RelativeLayout rl_choosewechar = (RelativeLayout) inflate2.findViewById(R.id.rl_choosewechar);
        final RadioButton rb_choosewechar = (RadioButton) inflate2.findViewById(R.id.rb_choosewechar);


        final RelativeLayout rl_choosealipay = (RelativeLayout) inflate2.findViewById(R.id.rl_choosealipay);
        final RadioButton rb_choosealipay = (RadioButton) inflate2.findViewById(R.id.rb_choosealipay);

        // Each opening resets the balance toggle, the balance used and the remaining amount to the
        // coupon-adjusted total, so an earlier sheet's choice does not carry over.
        tv_useryue.setText("( 账户余额￥" + user_yuemoney + " )");
        flag3 = 0;
        chooseYuepayTag = 0;
        user_moneyed = 0.0;
        last_plices.setText("待支付￥" + lastAllzongeData);
        lastlastALLzonge = Double.valueOf("" + lastAllzongeData);


        // The balance row toggles with flag3. Turning it on uses min(balance, amount due): balance
        // 200 against 108.00 uses 108.00 and leaves 0.00; balance 30.5 against 108.00 uses 30.5
        // and leaves 77.50, rounded half-up to cents. Turning it off restores the full total.
        rl_chooseyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag3 == 0) {
                    rb_chooseyue.setChecked(true);
                    chooseYuepayTag = 1;

                    if (Double.valueOf(user_yuemoney) >= lastlastALLzonge) {
                        user_moneyed = lastlastALLzonge;
                        lastlastALLzonge = 0.0;
                        last_plices.setText("待支付￥0.00");
                    } else if (Double.valueOf(user_yuemoney) < lastlastALLzonge) {
                        user_moneyed = Double.valueOf(user_yuemoney);

                        lastlastALLzonge = (lastlastALLzonge - Double.valueOf(user_yuemoney));

                        BigDecimal lastlastALLzongebigDecimal = new BigDecimal(String.valueOf(lastlastALLzonge)).setScale(2, BigDecimal.ROUND_HALF_UP);

                        last_plices.setText("待支付￥" + lastlastALLzongebigDecimal);

                        // Stores the rounded remainder back so order_amount and the zero check
                        // after ordering use the same two-decimal value.
                        lastlastALLzonge = Double.valueOf("" + lastlastALLzongebigDecimal);
                    }

                } else if (flag3 == 1) {
                    rb_chooseyue.setChecked(false);
                    chooseYuepayTag = 0;
                    user_moneyed = 0.0;
                    last_plices.setText("待支付￥" + lastAllzongeData);
                    lastlastALLzonge = Double.valueOf("" + lastAllzongeData);

                }
                flag3 = (flag3 + 1) % 2;
            }
        });

        // The two method rows act as a radio pair: 0 selects weixingpay_id, 1 selects
        // zhifubaopay_id in the create request.
        rl_choosewechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // Disables and recolours the button to block repeated taps while ordering. Method 1 only
        // shows a toast and re-enables it. choosepayTag goes back to 0 after every tap, so a later
        // confirm uses method 0 unless row 1 is tapped again.
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_ok.setClickable(false);
                txt_ok.setBackgroundColor(getResources().getColor(R.color.green54));
                if (choosepayTag == 0) {
                    if (!network()) {

                    } else {
                        customDialog.show();
                        // firstpostorder blocks a second create request while one is pending or
                        // after one succeeded; the failure paths and the timeout notice reset it
                        // to 0.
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
        // 获取当前Activity所在的窗体
        Window dialogWindow = dialog.getWindow();
        // 设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        dialog.show();

    }

    /**
     * flag3 is the balance toggle counter; chooseYuepayTag 1 sends surplus; user_moneyed is the
     * balance amount sent.
     */
    private int flag3 = 0;

    private int chooseYuepayTag = 0;//0 不选择余额
    private int choosepayTag = 0;//0代表微信，1代表支付宝
    private int firstpostorder = 0;
    private double user_moneyed;

    /**
     * Creates the order. Its parameters are read at send time from the current labels, coupon ids,
     * balance and pay choices, so everything must be settled before the confirm tap.
     */
    private void getOrderCheckCreateUsecase() {

        RequestQueue requestQueue = getRequestQueue();
        String url = ConfigValue.API_URL + "order/checkcreate";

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
                                // Success hands the data to processOrderCheckCreateData and closes
                                // the loading dialog; the pay sheet is left open.
                                JSONObject data = _joResult.getJSONObject("data");
                                processOrderCheckCreateData(data.toString());
                                customDialog.dismiss();
                            } else if (!code.equals("0")) {


                                // Code 3 (order timed out) shows the notice that refreshes server
                                // time; codes 4 and 5 show the message and close the screen; any
                                // other code shows it and allows a retry by resetting
                                // firstpostorder.
                                if (code.equals("3")) {
                                    dialog.dismiss();
                                    customDialog.dismiss();
                                    showOrderTipPopuwindow(3);
                                } else if (code.equals("5")) {
                                    dialog.dismiss();
                                    customDialog.dismiss();
                                    ToastUtil.show(ConfirmOrderOpenTwoActivity.this, "" + msg);
                                    finish();
                                } else if (code.equals("4")) {
                                    dialog.dismiss();
                                    customDialog.dismiss();
                                    ToastUtil.show(ConfirmOrderOpenTwoActivity.this, "" + msg);
                                    finish();
                                } else {
                                    dialog.dismiss();
                                    customDialog.dismiss();
                                    firstpostorder = 0;
                                    ToastUtil.show(ConfirmOrderOpenTwoActivity.this, "" + msg);
                                }

                            }
                        } catch (Exception e) {
                            // Parse failures and network errors both close both dialogs, reset
                            // firstpostorder and show a failure toast, so the user can submit
                            // again.
                            dialog.dismiss();
                            customDialog.dismiss();
                            firstpostorder = 0;
                            ToastUtil.show(ConfirmOrderOpenTwoActivity.this, "下单失败");
                        }
                    }
                }, new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "请求失败" + volleyError);
                dialog.dismiss();
                customDialog.dismiss();
                firstpostorder = 0;
                ToastUtil.show(ConfirmOrderOpenTwoActivity.this, "请求失败");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<String, String>();
                String stringDateShort = TimeUtils.getStringDateShort();
                String str_token = "ordercheckcreate" + stringDateShort + "YOUR_API_SALT";
                map.put("apitoken", MD5Util.string2MD5(str_token));
                map.put("apifrom", "androidapp" + "1.1.4" + "-" + "Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);

                map.put("supplier_id", supplier_id);//供应商ID
                map.put("key", key);//用户的身份key
                map.put("rec_id", goodsJsonStringRec_id);//cart 传来的商品ID
                map.put("store_id", getStore_id);//用户选择地址ID
                map.put("shipping_id", shipping_id);//配送方式
                map.put("best_time", tv_baoguoonedata1.getText().toString().trim());//送货时间
                map.put("best_time_f", tv_baoguotwodata2.getText().toString().trim());//送货时间

                map.put("xd_time", servertime);//开始下单时间
                // The message is sent only when the trimmed text is non-empty.
                if (!ev_liuyanword.getText().toString().trim().equals("") || ev_liuyanword.getText().toString().trim().length() > 0) {
                    map.put("message", ev_liuyanword.getText().toString().trim());//留言
                }

                // "-1" marks no selection for each coupon kind, and that parameter is then left
                // out of the request.
                if (!youhuijuanId.equals("-1")) {
                    map.put("bonus_id", youhuijuanId);//优惠券id
                }

                if (!yunfeijuanId.equals("-1")) {
                    map.put("shipping_coupon_id", yunfeijuanId);//运费抵用卷id
                }

                if (!xianjingjuanId.equals("-1")) {
                    map.put("coupon_id", xianjingjuanId);//现金卷id
                }

                // The balance portion is sent only when the balance toggle is on, as the Double
                // string of user_moneyed.
                if (chooseYuepayTag == 1) {
                    map.put("surplus", String.valueOf(user_moneyed));//余额
                }

                if (choosepayTag == 0) {
                    map.put("pay_id", weixingpay_id);//支付方式 微信支付ID
                } else if (choosepayTag == 1) {
                    map.put("pay_id", zhifubaopay_id);//支付方式支付宝支付ID
                }
                // order_amount is the amount still due after balance, such as "77.5", not the
                // coupon-adjusted total before balance.
                map.put("order_amount", String.valueOf(lastlastALLzonge));//订单总额

                return map;
            }
        };

        // 50-second timeout with zero retries, so Volley never resends order creation on its own
        // after a slow response.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000, 0, 1.0f));
        requestQueue.add(stringRequest);
    }

    /**
     * Parses the created order. When balance covered everything (remaining 0.0), it opens the
     * order details and closes this screen. Otherwise it saves the order id and launches a WeChat
     * payment.
     */
    private void processOrderCheckCreateData(String response) {
        Gson gson = new Gson();
        confirmOrderCheckCreateModel = gson.fromJson(response, ConfirmOrderCheckCreateModel.class);//
        if (lastlastALLzonge == 0.0) {//余额够 有详情
            String order_idsss = confirmOrderCheckCreateModel.getOrder_id();
            Intent intent = new Intent(this, MyGoodsOrderInfoActivity.class);
            intent.putExtra("order_id", order_idsss);
            intent.putExtra("deletegoodsTag", 1);
            startActivity(intent);
            finish();


        } else if (lastlastALLzonge > 0) {
            /**进入微信支付**/
            String appId = confirmOrderCheckCreateModel.getAppid();
            // The signed prepay fields come from the server response and are copied unchanged into
            // the PayReq; the client does not compute the signature.
            String partnerId = confirmOrderCheckCreateModel.getPartnerid();
            String prepayId = confirmOrderCheckCreateModel.getPrepayid();
            String sign = confirmOrderCheckCreateModel.getSign();
            String packageValue = confirmOrderCheckCreateModel.getPackagesign();
            String nonceStr = confirmOrderCheckCreateModel.getNoncestr();
            String timeStamp = String.valueOf(confirmOrderCheckCreateModel.getTimestamp());
            confirmOrderCheckCreateModel.getOrder_amount();

            String order_idsss = confirmOrderCheckCreateModel.getOrder_id();
            // The order id is saved under "baocunorder_id" in the UserInfo preferences, committed
            // synchronously, so it can be read back after the payment app returns.
            SharedPreferences sp = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("baocunorder_id", order_idsss);
            editor.commit();


            // Registers the app id returned by the server before sending; sendReq hands the
            // request to the WeChat app, and this screen stays open.
            IWXAPI wxApi = WXAPIFactory.createWXAPI(context, null);
            wxApi.registerApp(appId);
            final PayReq request = new PayReq();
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
     * 包裹商品列表
     **/

    private List<CartSureConfrimOrderModel.BagBean.ListBean> goodlist;
    /**
     * Goods of bag one and bag two, set in onCreate from indexes 0 and 1 and shared by the list
     * adapters and the time picker's goods strip.
     */
    private List<CartSureConfrimOrderModel.BagBean.ListBean> goodlist2;

    private ConfirmOrderCheckCreateModel confirmOrderCheckCreateModel;

    /**
     * Static handle to the live screen, set in onCreate and cleared in onDestroy only when it
     * still refers to that activity.
     */
    public static ConfirmOrderOpenTwoActivity instance = null;


}
