/*
 * Shows one product's detail page and lets the user change how much of it is in their cart and
 * whether it is a favourite. Each onResume re-reads the login key and posts a goods-info request.
 * Its reply fills the banner, spec grid, price rows, favourite icon and HTML description. For a
 * logged-in user that reply also chains a cart-list request, whose reply sets the quantity
 * counter, cart badge, totals and the price rows of the selected spec. The plus and minus buttons
 * first change the counter on screen, then post an add, delete or change-quantity request, and
 * every reply from the server triggers a fresh cart-list fetch. The fields getWholesale_id,
 * getStart_num and key carry the selected spec and the login state between these asynchronous
 * steps.
 */
package com.vallalin.client.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vallalin.client.Activity.user.register.UserLoginFristActivity;
import com.vallalin.client.Config.ConfigValue;
import com.vallalin.client.Model.CartGoodsListModel;
import com.vallalin.client.Model.GoodsBean;
import com.vallalin.client.Model.GoodsInfoModel;
import com.vallalin.client.R;
import com.vallalin.client.UiTools.Adapter.listview.BaseAdapterHelper;
import com.vallalin.client.UiTools.Adapter.listview.QuickAdapter;
import com.vallalin.client.Utils.CustomDialog;
import com.vallalin.client.Utils.GlideImageLoader;
import com.vallalin.client.Utils.MD5Util;
import com.vallalin.client.Utils.TimeUtils;
import com.vallalin.client.Utils.ToastUtil;
import com.vallalin.client.Utils.Utils;
import com.vallalin.client.View.swipebacklayout.SwipeBackLayout;
import com.vallalin.client.View.swipebacklayout.appback.SwipeBackActivity;
import com.vallalin.client.View.views.GridViewForScrollView;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.wx.goodview.GoodView;
import com.youth.banner.Banner;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * A swipe-back activity that is also the click listener for its own back, plus, minus, cart,
 * favourite and go-to-cart views. Every request builds its own Volley queue, and its callbacks run
 * on the main thread, where they write straight into the views.
 */
public class GoodsInfoActivity extends SwipeBackActivity implements View.OnClickListener {

    private static final String TAG = GoodsInfoActivity.class.getSimpleName();
    private Context context;
    private GridViewForScrollView guige_gridview;
    /**
     * Index into the spec list to select on the first goods-info reply. It comes from the launch
     * intent and defaults to 0, while -1 skips that initial selection.
     */
    private int getposition = 0;
    private ImageView back;
    /**
     * supplier_id comes from the ShopInfo prefs and goes with every request. getWholesale_id and
     * getStart_num hold the current spec's id and its minimum order count as a decimal string. key
     * is the login token, where "" means logged out, and it is re-read on each resume.
     */
    private String supplier_id, getGoods_id, getWholesale_id, getStart_num, key = "";
    private ImageView iv_goodsbuttonimg;
    private TextView tv_guigedanwei, tv_origin_price;
    private TextView tv_bigstartnum, tv_goodmiaosu;//关于商品的价格是否起拍
    private TableRow tr_manjshow0;
    private TextView tv_mjmiaosu, tv_yjprice, tv_yajingprice;//关于商品的价格是否满减、及其押金
    private TableRow tr_yajingshow0;
    private ImageView iv_shopcar;//点击加入购物车的背包小图片
    private TextView tv_shopcarnum, tv_shopcart_total;//点击加入购物车的数量及金额
    private ImageView number_add, number_reduce;//后面的添加商品时的加减图片
    private TextView goods_nums;//添加商品时候显示的数量
    private ImageView iv_shoucan;//收藏的按钮
    private TextView tv_shoucan2, tv_gocart;//购物车
    private TextView title;
    private Banner banner;
    private TextView tv_goodsname;//商品的标题
    private TextView tv_goodscurrentprice, tv_eachprice;//右面显示的价格
    private View viewheng_shows;
    private WebView iv_longimage;
    /**
     * Latest parsed goods-info reply; wholesale is its spec list, which the grid and both
     * price-filling passes search by wholesale id.
     */
    private GoodsInfoModel goodsInfoModel;
    private List<GoodsInfoModel.WholesaleBean> wholesale;
    /**
     * Cart lines from the latest cart-list reply; only the line whose wholesale id equals
     * getWholesale_id affects the counter and prices.
     */
    private List<GoodsBean> cartgoodslist;
    private List<String> album;
    private CustomDialog customDialog;
    /**
     * Mirrors the server's favourite flag, where 0 means not saved and 1 means saved. onClick
     * picks collect or un-collect from it, and any other value makes the favourite tap do nothing.
     */
    private int is_attention = 0;//是否收藏
    private GoodView mGoodView;
    /**
     * Adapter for the spec grid; its convert step decides the highlight from getWholesale_id each
     * time a cell is bound.
     */
    private QuickAdapter<GoodsInfoModel.WholesaleBean> quickAdapter;
    /**
     * Options for the footer banner image: scaled to fit, with a fallback drawable on failure, and
     * with the memory cache skipped so each load goes back to Glide's other sources.
     */
    RequestOptions options2 = new RequestOptions().fitCenter()
            .error(R.drawable.img_goodinfobott)//加载出错的时候显示的图片
            .skipMemoryCache(true);//忽略内存缓存


    /**
     * Only reads launch data and builds views; the network load is left to onResume so it runs
     * again every time the page returns to the front.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodsinfozoomhead);
        // On API 19 and up the translucent-status flag is OR-ed into the window's attribute
        // object, so flags already set are kept.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {//透明状态栏
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        context = this;
        SharedPreferences preferences = getSharedPreferences("ShopInfo", Context.MODE_PRIVATE);
        supplier_id = preferences.getString("supplier_id", "");
        // The product id, initial spec id and start count all come from the launching intent; the
        // two spec values are replaced once the first goods-info reply applies getposition.
        getGoods_id = getIntent().getStringExtra("getGoods_id");
        getWholesale_id = getIntent().getStringExtra("getWholesale_id");
        getStart_num = getIntent().getStringExtra("getStart_num");
        getposition = getIntent().getIntExtra("getposition", 0);//初始选中的规格位置
        mGoodView = new GoodView(this);
        // Loading dialog shown by initDate and dismissed by both branches and the error path of
        // the goods-info request.
        customDialog = new CustomDialog(this, "加载中..", R.style.CustomDialog);
        initView();
    }

    /**
     * Binds every view, makes this activity the listener for the tappable ones, and sets up the
     * spec grid and the swipe feedback; it sends no request itself.
     */
    private void initView() {
        title = (TextView) findViewById(R.id.title);
        title.setText("商品详情");
        back = (ImageView) findViewById(R.id.back);
        banner = (Banner) findViewById(R.id.banner);
        tv_goodsname = (TextView) findViewById(R.id.tv_goodsname);
        tv_goodmiaosu = (TextView) findViewById(R.id.tv_goodmiaosu);
        guige_gridview = (GridViewForScrollView) findViewById(R.id.guige_gridview);
        tv_guigedanwei = (TextView) findViewById(R.id.tv_guigedanwei);
        tv_bigstartnum = (TextView) findViewById(R.id.tv_bigstartnum);
        tv_origin_price = (TextView) findViewById(R.id.tv_origin_price);
        viewheng_shows = findViewById(R.id.viewheng_shows);
        number_add = (ImageView) findViewById(R.id.number_add);
        number_reduce = (ImageView) findViewById(R.id.number_reduce);
        goods_nums = (TextView) findViewById(R.id.goods_nums);
        tv_goodscurrentprice = (TextView) findViewById(R.id.tv_goodscurrentprice);
        tv_eachprice = (TextView) findViewById(R.id.tv_eachprice);
        tr_manjshow0 = (TableRow) findViewById(R.id.tr_manjshow0);
        tv_mjmiaosu = (TextView) findViewById(R.id.tv_mjmiaosu2);
        tr_yajingshow0 = (TableRow) findViewById(R.id.tr_yajingshow0);
        tv_yajingprice = (TextView) findViewById(R.id.tv_yajingprice);
        iv_shopcar = (ImageView) findViewById(R.id.iv_shopcar);
        tv_shopcarnum = (TextView) findViewById(R.id.tv_shopcarnum);
        tv_shopcart_total = (TextView) findViewById(R.id.tv_shopcart_total);
        tv_yjprice = (TextView) findViewById(R.id.tv_yjprice);
        iv_shoucan = (ImageView) findViewById(R.id.iv_shoucan);
        tv_shoucan2 = (TextView) findViewById(R.id.tv_shoucan2);
        tv_gocart = (TextView) findViewById(R.id.tv_gocart);
        iv_longimage = (WebView) findViewById(R.id.iv_longimage);
        iv_goodsbuttonimg = (ImageView) findViewById(R.id.iv_goodsbuttonimg);
        findViewById(R.id.fl_Left).setOnClickListener(this);
        number_add.setOnClickListener(this);
        number_reduce.setOnClickListener(this);
        iv_shopcar.setOnClickListener(this);
        iv_shoucan.setOnClickListener(this);
        tv_gocart.setOnClickListener(this);
        quickAdapter = new QuickAdapter<GoodsInfoModel.WholesaleBean>(this, R.layout.item_choosejiagong) {
            @Override
            protected void convert(BaseAdapterHelper helper, GoodsInfoModel.WholesaleBean item) {
                // Each cell reads "每" plus the spec's pinjie text.
                TextView tv_beizhugridview = helper.getView(R.id.tv_beizhugridview);
                tv_beizhugridview.setText("每" + item.getPinjie());
                // The pressed tag is recomputed from getWholesale_id on every bind, so the
                // highlight follows the selected id even after the list is replaced by a new
                // reply.
                if (getWholesale_id.equals(item.getWholesale_id())) {
                    item.setPresstag(true);
                } else {
                    item.setPresstag(false);
                }
                if (item.getPresstag()) {//选中
                    tv_beizhugridview.setTextColor(getResources().getColor(R.color.tabtexted_color));
                    tv_beizhugridview.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_shapegraytag1));
                } else {
                    tv_beizhugridview.setTextColor(getResources().getColor(R.color.home_textgraycolor));
                    tv_beizhugridview.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_shapegraytag2));
                }
            }
        };
        guige_gridview.setAdapter(quickAdapter);
        guige_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A logged-out user gets a toast and the selected spec stays as it was.
                if (key.equals("")) {
                    ToastUtil.show(context, "请先登录");
                } else {
                    // Marks the tapped spec and clears the rest. For example, with three specs and
                    // position 1, items 0 and 2 become unpressed, while item 1 copies its id and
                    // start count into the fields only if it was not already pressed. Tapping the
                    // current spec changes no fields but still refreshes below.
                    for (int i = 0; i < wholesale.size(); i++) {
                        if (position == i) {
                            if (!wholesale.get(i).getPresstag()) {
                                wholesale.get(i).setPresstag(true);
                                getWholesale_id = wholesale.get(i).getWholesale_id();
                                getStart_num = wholesale.get(i).getStart_num();
                                if (key.equals("")) {
                                }
                            }
                        } else {
                            wholesale.get(i).setPresstag(false);
                        }
                    }
                    // Redraws the grid, then fetches the cart list so the counter and price rows
                    // switch to the newly chosen spec.
                    quickAdapter.notifyDataSetChanged();
                    getCartgoodlistUsecase();
                }
            }
        });
        //滑动监听
        final SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        // Swipe-back starts only from the left edge, and the listener gives a 20 ms buzz when the
        // edge is touched and again when the drag passes the close threshold.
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

    /**
     * Re-reading the key here means a login finished on UserLoginFristActivity takes effect when
     * this page comes back, and the whole page is then reloaded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences preferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        key = preferences.getString("key", "");
        initDate();
    }

    /**
     * The dialog is shown only when the network check passes and a request is really sent, so it
     * is never left up without a callback to close it.
     */
    private void initDate() {
        if (network()) {
            customDialog.show();
            getGoodsInfoUsecase();
        }
    }

    /**
     * Handles back, cart, favourite, go-to-cart and the quantity buttons. The quantity branches
     * change the counter on screen before the server answers, and the later cart-list reply
     * overwrites it with the server's value.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_Left://返回
                finish();
                break;
            // Unlike tv_gocart this branch needs no login. It closes the search screen if one is
            // recorded, stores gocartTag "3" in the GoCartTag prefs, then finishes.
            case R.id.iv_shopcar://购物车
                if (SearchGoodsActivity.instance != null) {
                    SearchGoodsActivity.instance.finish();
                }
                SharedPreferences sharedPreferences1 = getSharedPreferences("GoCartTag", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit1 = sharedPreferences1.edit();
                edit1.putString("gocartTag", "3");
                // commit writes synchronously, so the tag is stored before finish lets the next
                // screen resume.
                edit1.commit();
                finish();
                break;
            case R.id.iv_shoucan://收藏
                if (key.equals("")) {
                    Intent intent = new Intent(this, UserLoginFristActivity.class);
                    startActivity(intent);
                } else {
                    // The saved-or-not flag picks between the collect and un-collect requests, and
                    // each success handler flips is_attention and the icon.
                    if (is_attention == 0) {//未收藏
                        if (network()) {
                            getCollectGoodsUsecase();//收藏
                        }
                    } else if (is_attention == 1) {//已收藏
                        if (network()) {
                            getQuCollectGoodsUsecase();//取消收藏
                        }
                    }
                }
                break;
            case R.id.tv_gocart://去购物车
                if (key.equals("")) {
                    Intent intent = new Intent(this, UserLoginFristActivity.class);
                    startActivity(intent);
                } else {
                    if (SearchGoodsActivity.instance != null) {
                        SearchGoodsActivity.instance.finish();
                    }
                    SharedPreferences sharedPreferences = getSharedPreferences("GoCartTag", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putString("gocartTag", "3");
                    edit.commit();
                    finish();
                }
                break;
            case R.id.number_add://添加
                // Both quantity buttons check the network and the login before touching the
                // counter, so a failed check leaves it as it was.
                if (Utils.isNetworkAvailable(context) == 0) {
                    ToastUtil.show(context, "请连接网络");
                } else {
                    if (key.equals("")) {
                        ToastUtil.show(context, "请先登录");
                    } else {
                        // Holds 1, or the start count on a first add when that count is above 1;
                        // only the counter's total is put into the request.
                        String addchildnumtag = "1";
                        // A first add jumps straight to the start count. For example, with
                        // getStart_num "5" the counter shows 5, and with "1" or "0" it shows 1.
                        // The minus button is revealed with the spin-in animation.
                        if (goods_nums.getText().toString().equals("0")) {//没有下单的一下子下单
                            number_reduce.setAnimation(getShowAnimation());
                            number_reduce.setVisibility(View.VISIBLE);
                            goods_nums.setVisibility(View.VISIBLE);
                            if (Integer.valueOf(getStart_num) > 1) {
                                goods_nums.setText(getStart_num);
                                addchildnumtag = getStart_num;
                            } else {
                                goods_nums.setText("1");
                            }
                        } else {
                            // Later taps add one, for example from 5 to 6, and the new total is
                            // what gets sent.
                            String numberStr = goods_nums.getText().toString().trim();
                            if (!TextUtils.isEmpty(numberStr)) {//进行非空判断处理
                                int number = Integer.parseInt(numberStr);
                                number++;//自加一
                                goods_nums.setText(String.valueOf(number));
                            }
                        }
                        // This position of the plus button is only written to the log.
                        int[] loc = new int[2];
                        number_add.getLocationInWindow(loc);
                        for (int i = 0; i < loc.length; i++) {
                            Log.i("fyg", String.valueOf(loc[i]));
                        }
                        // The tapped view's window coordinates are where the flying ball starts.
                        int[] startLocation = new int[2];//一个整型数组，用来存储按钮的在屏幕的X、Y坐标
                        v.getLocationInWindow(startLocation);
                        ImageView ball = new ImageView(context);// 动画用的小球
                        ball.setImageResource(R.drawable.img_number3);// 设置小球的图片
                        setAnim(ball, startLocation);// 开始执行动画
                        // Sends the full count now on screen for the current spec rather than the
                        // step, and the server then stores that count.
                        getAddGoodCartUsecase(getWholesale_id, addchildnumtag, goods_nums.getText().toString().trim());
                    }
                }
                break;
            case R.id.number_reduce://减少
                if (Utils.isNetworkAvailable(context) == 0) {
                    ToastUtil.show(context, "请连接网络");
                } else {
                    if (key.equals("")) {
                        ToastUtil.show(context, "请先登录");
                    } else {
                        // A blank counter skips the whole step and sends no request.
                        String numberStr = goods_nums.getText().toString();
                        if (!TextUtils.isEmpty(numberStr)) {//进行非空判断处理
                            int number = Integer.parseInt(numberStr);
                            // Falling from 1 or from the start count removes the cart line instead
                            // of going lower. For example, with start count 5, a counter of 5
                            // becomes 0 and is hidden with a delete request, while 7 becomes 6 and
                            // is sent as the new count.
                            if (number == 1) {//上面为1，减为0
                                number_reduce.setAnimation(getHiddenAnimation());
                                number_reduce.setVisibility(View.GONE);
                                goods_nums.setText("0");
                                goods_nums.setVisibility(View.GONE);
                                getDelGoodCartUsecase(getWholesale_id);
                            } else if (number == Integer.valueOf(getStart_num)) {//起批减为0
                                number_reduce.setAnimation(getHiddenAnimation());
                                number_reduce.setVisibility(View.GONE);
                                goods_nums.setText("0");
                                goods_nums.setVisibility(View.GONE);
                                getDelGoodCartUsecase(getWholesale_id);
                            } else {
                                // Any other value drops by one and is sent to goods/charnum as the
                                // new total.
                                number--;//自减一
                                goods_nums.setText(String.valueOf(number));
                                getEditGoodCartUsecase(getWholesale_id, goods_nums.getText().toString().trim());
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts form fields to goods/goodsinfo. A code of "0" hands the data object to
     * processGoodsInfoData, any other code toasts msg, and a network error is only logged. If the
     * reply cannot be read as JSON with code and msg, the catch ends the handler before the dialog
     * is dismissed.
     */
    private void getGoodsInfoUsecase() {
        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = ConfigValue.API_URL + "goods/goodsinfo";//地址
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Each request owns a new queue, and stopping it once the one reply has
                        // arrived ends that queue's dispatcher threads.
                        requestQueue.stop();
                        Logger.json(s);
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");//状态
                            String msg = _joResult.getString("msg");//状态
                            if (code.equals("0")) {
                                JSONObject data = _joResult.getJSONObject("data");
                                // The views are refilled before the dialog is dismissed, so the
                                // dialog covers the refill.
                                processGoodsInfoData(data.toString());
                                customDialog.dismiss();
                            } else if (!code.equals("0")) {
                                ToastUtil.show(GoodsInfoActivity.this, "" + msg);
                                customDialog.dismiss();
                            }
                        } catch (Exception e) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        requestQueue.stop();
                        Log.e(TAG, "请求失败" + volleyError);
                        customDialog.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // apitoken is the MD5 of the route name written without its slash, then
                // TimeUtils.getStringDateShort, then a fixed string. Every request here builds it
                // the same way, so a new route needs its own matching prefix.
                String stringDateShort = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("goodsgoodsinfo" + stringDateShort + "YOUR_API_SECRET"));
                // apifrom combines a fixed client label with the phone's release, brand and model
                // from ConfigValue.
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("goods_id", getGoods_id);
                map.put("supplier_id", supplier_id);
                // Anonymous requests leave key out entirely rather than sending it empty.
                if (!key.equals("")) {
                    map.put("key", key);
                }
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Stays 0 until the first reply has applied getposition. Because onResume reloads the page
     * each time, this keeps later reloads from resetting the spec the user has picked.
     */
    private int gototag = 0;

    /**
     * Parses the goods-info data with Gson and fills the page from it. Logged-out users get price
     * rows from the catalog spec list here, while logged-in users get them later from
     * processCartgoodsListData after the chained cart-list request.
     */
    private void processGoodsInfoData(String response) {
        Gson gson = new Gson();
        goodsInfoModel = gson.fromJson(response, GoodsInfoModel.class);
        wholesale = goodsInfoModel.getWholesale();
        // For example, launching with getposition 2 and three specs selects the third spec once.
        // An empty spec list skips this, so the intent's spec id stays in use.
        if (wholesale.size() > 0) {
            if (gototag == 0) {
                if (getposition != -1) {//首次加载时选中传入位置的规格
                    gototag = 1;
                    getWholesale_id = wholesale.get(getposition).getWholesale_id();//初始化默认选中
                    getStart_num = wholesale.get(getposition).getStart_num();//初始化默认选中
                }
            }
        }
        // Replacing the adapter contents rebinds every cell, and convert then re-derives each
        // highlight from getWholesale_id.
        quickAdapter.clear();
        quickAdapter.addAll(wholesale);
        album = goodsInfoModel.getAlbum();
        // The album images rotate in the banner every 8000 ms, loaded through GlideImageLoader.
        banner.setImages(album).setImageLoader(new GlideImageLoader()).setDelayTime(8000).start();
        tv_goodsname.setText(goodsInfoModel.getGoods_name());
        // The brief line is hidden when the brief is empty, so it leaves no gap.
        if (goodsInfoModel.getBrief().length() > 0) {
            tv_goodmiaosu.setVisibility(View.VISIBLE);
            tv_goodmiaosu.setText(goodsInfoModel.getBrief());
        } else {
            tv_goodmiaosu.setVisibility(View.GONE);
        }
        // Only the spec whose id matches getWholesale_id fills the rows. This pass uses getUnit
        // after the price, while the logged-in cart pass uses getEvery_unit.
        if (key.equals("")) {
            for (int i = 0; i < wholesale.size(); i++) {
                if (wholesale.get(i).getWholesale_id().equals(getWholesale_id)) {
                    tv_eachprice.setText("￥" + wholesale.get(i).getWholesale_price() + "/" + wholesale.get(i).getUnit());
                    tv_goodscurrentprice.setText("￥" + wholesale.get(i).getUnit_price());
                    tv_guigedanwei.setText(wholesale.get(i).getUnit());
                    // The original price is the market price times the scale, rounded half-up to
                    // two places through BigDecimal built from the double's string form. For
                    // example, market "2.5" with scale "12" gives 30.0, which shows as "￥30.00".
                    double getMarket_price = Double.valueOf(wholesale.get(i).getMarket_price()) * Integer.valueOf(wholesale.get(i).getScale());
                    BigDecimal getMarket_prices = new BigDecimal(String.valueOf(getMarket_price)).setScale(2, BigDecimal.ROUND_HALF_UP);
                    tv_origin_price.setText("￥" + getMarket_prices);
                    if (wholesale.get(i).getIs_volume().equals("1")) {//满减
                        tr_manjshow0.setVisibility(View.VISIBLE);
                        tv_mjmiaosu.setText(wholesale.get(i).getVolume_title());
                    } else {
                        tv_yajingprice.setText("");
                        tr_manjshow0.setVisibility(View.GONE);
                    }
                    // The deposit row appears only when the package price parses above 0, and
                    // otherwise its text is cleared and the row hidden.
                    if (Double.valueOf(wholesale.get(i).getPackage_price()) > 0) {
                        tr_yajingshow0.setVisibility(View.VISIBLE);
                        tv_yajingprice.setText("购物需另付押金￥" + wholesale.get(i).getPackage_price() + "(可退)");
                    } else {
                        tv_yajingprice.setText("");
                        tr_yajingshow0.setVisibility(View.GONE);
                    }
                }
            }
        }
        // The server's flag sets the icon and label colour, and a value other than 0 or 1 leaves
        // them as they were.
        is_attention = goodsInfoModel.getIs_attention();
        if (is_attention == 0) {//未收藏
            iv_shoucan.setImageResource(R.drawable.img_shoucan);
            tv_shoucan2.setTextColor(getResources().getColor(R.color.home_textgraycolor));
        } else if (is_attention == 1) {//已收藏
            iv_shoucan.setImageResource(R.drawable.img_shoucaned);
            tv_shoucan2.setTextColor(getResources().getColor(R.color.tabtexted_color));
        }
        String urlcontent = goodsInfoModel.getContent();//商品详情WebView显示的内容
        // An empty content string leaves the WebView unloaded.
        if (!urlcontent.equals("") && urlcontent.length() > 0) {
            String newHtml = getNewContent(urlcontent);//适合手机屏幕尺寸
            // With a null base URL the HTML is shown as it stands, after getNewContent has sized
            // its images to the screen width.
            iv_longimage.loadDataWithBaseURL(null, newHtml, "text/html", "utf-8", null);
            // The client is attached here, right after the load call, so link taps inside the
            // description are swallowed.
            iv_longimage.setWebViewClient(new MyWebViewClient());
        }
        //加载底部通栏图像
        Glide.with(context.getApplicationContext())
                .load(goodsInfoModel.getFoot_img())
                .apply(options2)
                .into(iv_goodsbuttonimg);
        // A logged-out user has no cart, so the badge is hidden and no cart request is made.
        if (key.equals("")) {
            tv_shopcarnum.setVisibility(View.GONE);
        } else {
            getCartgoodlistUsecase();//获取购物车集合
        }
    }

    //购物车里面的商品集合
    private void getCartgoodlistUsecase() {
        // Posts to goods/cartlist with the key, without the loading dialog. It runs after each
        // goods-info reply, each spec tap and each cart change, and an error is only logged, so
        // the counter then keeps its value on screen.
        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = ConfigValue.API_URL + "goods/cartlist";//地址
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        requestQueue.stop();
                        Logger.json(s);
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");//状态
                            String msg = _joResult.getString("msg");//状态
                            if (code.equals("0")) {
                                JSONObject data = _joResult.getJSONObject("data");
                                processCartgoodsListData(data.toString());
                            } else if (!code.equals("0")) {
                                ToastUtil.show(GoodsInfoActivity.this, "" + msg);
                            }
                        } catch (Exception e) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        requestQueue.stop();
                        Log.e(TAG, "请求失败" + volleyError);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String stringDateShort = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("goodscartlist" + stringDateShort + "YOUR_API_SECRET"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("supplier_id", supplier_id);
                map.put("key", key);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Puts the cart badge, totals and the current spec's counter from the cart reply, then fills
     * the price rows, preferring volume-priced cart prices for the selected spec over catalog
     * prices.
     */
    private void processCartgoodsListData(String response) {
        Gson gson = new Gson();
        CartGoodsListModel cartGoodsListModel = gson.fromJson(response, CartGoodsListModel.class);
        // The badge shows the cart's item count and is hidden when that count is zero.
        if (cartGoodsListModel.getNumber() == 0) {
            tv_shopcarnum.setVisibility(View.GONE);
        } else {
            tv_shopcarnum.setVisibility(View.VISIBLE);
            tv_shopcarnum.setText(String.valueOf(cartGoodsListModel.getNumber()));
        }
        tv_shopcart_total.setText("￥" + cartGoodsListModel.getTotal());
        tv_yjprice.setText("(押金共￥" + cartGoodsListModel.getPackage_total() + "元)");
        cartgoodslist = cartGoodsListModel.getGoodslist();
        // showtag becomes 1 when the cart holds the selected spec. manjtag becomes 1 when that
        // cart line has volume pricing, and its cart prices then stay in place over catalog
        // prices.
        int showtag = 0;
        int manjtag = 0;
        // A cart line for the selected spec sets the counter to its stored number and shows the
        // minus button.
        for (int i = 0; i < cartgoodslist.size(); i++) {
            if (getWholesale_id.equals(cartgoodslist.get(i).getWholesale_id())) {
                showtag = 1;
                goods_nums.setVisibility(View.VISIBLE);
                goods_nums.setText(String.valueOf(cartgoodslist.get(i).getNumber()));
                number_reduce.setVisibility(View.VISIBLE);
                if (cartgoodslist.get(i).getIs_volume().equals("1")) {
                    manjtag = 1;
                    tv_eachprice.setText("￥" + cartgoodslist.get(i).getWholesale_price() + "/" + cartgoodslist.get(i).getEvery_unit());
                    tv_goodscurrentprice.setText("￥" + cartgoodslist.get(i).getUnit_price());
                }
            }
        }
        // Not in the cart: the counter is reset to "0" and made INVISIBLE rather than GONE, so the
        // layout keeps its space. A later plus tap sees "0" and takes the first-add branch.
        if (showtag == 0) {
            goods_nums.setText("0");
            goods_nums.setVisibility(View.INVISIBLE);
            number_reduce.setVisibility(View.INVISIBLE);
        }

        // Catalog pass for the selected spec. If the spec is not in the cart, or is in it without
        // volume pricing, the catalog price is shown. If its cart line has is_volume "1", the cart
        // prices set above are kept.
        for (int i = 0; i < wholesale.size(); i++) {
            if (wholesale.get(i).getWholesale_id().equals(getWholesale_id)) {
                if (showtag == 0) {
                    tv_eachprice.setText("￥" + wholesale.get(i).getWholesale_price() + "/" + wholesale.get(i).getEvery_unit());
                    tv_goodscurrentprice.setText("￥" + wholesale.get(i).getUnit_price());
                } else {
                    if (manjtag == 0) {
                        tv_eachprice.setText("￥" + wholesale.get(i).getWholesale_price() + "/" + wholesale.get(i).getEvery_unit());
                        tv_goodscurrentprice.setText("￥" + wholesale.get(i).getUnit_price());
                    }
                }
                tv_guigedanwei.setText(wholesale.get(i).getUnit());
                double getMarket_price = Double.valueOf(wholesale.get(i).getMarket_price()) * Integer.valueOf(wholesale.get(i).getScale());
                BigDecimal getMarket_prices = new BigDecimal(String.valueOf(getMarket_price)).setScale(2, BigDecimal.ROUND_HALF_UP);
                tv_origin_price.setText("￥" + getMarket_prices);
                // The start label shows only for counts above 1, for example "5" plus the unit
                // plus "起批"; otherwise it is hidden.
                if (Integer.valueOf(wholesale.get(i).getStart_num()) > 1) {
                    tv_bigstartnum.setVisibility(View.VISIBLE);
                    tv_bigstartnum.setText(wholesale.get(i).getStart_num() + wholesale.get(i).getUnit() + "起批");
                } else {
                    tv_bigstartnum.setVisibility(View.GONE);
                }
                // The volume row shows the spec's volume title when is_volume is "1" and is hidden
                // otherwise.
                if (wholesale.get(i).getIs_volume().equals("1")) {//满减
                    tr_manjshow0.setVisibility(View.VISIBLE);
                    tv_mjmiaosu.setText(wholesale.get(i).getVolume_title());
                } else {
                    tv_yajingprice.setText("");
                    tr_manjshow0.setVisibility(View.GONE);
                }
                // The deposit row works as in the logged-out pass: it is shown with the price only
                // above 0.
                if (Double.valueOf(wholesale.get(i).getPackage_price()) > 0) {
                    tr_yajingshow0.setVisibility(View.VISIBLE);
                    tv_yajingprice.setText("购物需另付押金￥" + wholesale.get(i).getPackage_price() + "(可退)");
                } else {
                    tv_yajingprice.setText("");
                    tr_yajingshow0.setVisibility(View.GONE);
                }
            }
        }
    }

    //添加到购物车
    private void getAddGoodCartUsecase(final String wholesale_id, final String addnum, final String currentnum) {
        // Posts the counter's total for the given spec to goods/addcart. A success and a refusal
        // from the server both refresh the cart list, so the counter settles at the server's
        // count.
        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = ConfigValue.API_URL + "goods/addcart";//地址
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        requestQueue.stop();
                        Logger.json(s);
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");//状态
                            String msg = _joResult.getString("msg");//状态
                            // Refreshing on both codes makes the server's cart the single source
                            // for the counter after every change.
                            if (code.equals("0")) {
                                getCartgoodlistUsecase();
                            } else if (!code.equals("0")) {
                                ToastUtil.show(GoodsInfoActivity.this, "" + msg);
                                getCartgoodlistUsecase();
                            }
                        } catch (Exception e) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        requestQueue.stop();
                        Log.e(TAG, "请求失败" + volleyError);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String stringDateShort = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("goodsaddcart" + stringDateShort + "YOUR_API_SECRET"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("supplier_id", supplier_id);
                map.put("wholesale_id", wholesale_id);
                map.put("num", currentnum);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    //删除购物车里面的一件商品
    private void getDelGoodCartUsecase(final String wholesale_id) {
        // Posts to goods/delcart to drop the whole cart line for the spec, then refreshes the cart
        // list, which hides the counter once the line is gone.
        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = ConfigValue.API_URL + "goods/delcart";//地址
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        requestQueue.stop();
                        Logger.json(s);
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");//状态
                            String msg = _joResult.getString("msg");//状态
                            if (code.equals("0")) {
                                getCartgoodlistUsecase();
                            } else if (!code.equals("0")) {
                                ToastUtil.show(GoodsInfoActivity.this, "" + msg);
                                getCartgoodlistUsecase();
                            }
                        } catch (Exception e) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        requestQueue.stop();
                        Log.e(TAG, "请求失败" + volleyError);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String stringDateShort = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("goodsdelcart" + stringDateShort + "YOUR_API_SECRET"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("supplier_id", supplier_id);
                map.put("wholesale_id", wholesale_id);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    //修改购物车里面的一件商品数量
    private void getEditGoodCartUsecase(final String wholesale_id, final String num) {
        // Posts the new total for the spec to goods/charnum, and the cart list is refreshed on
        // either code.
        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = ConfigValue.API_URL + "goods/charnum";//地址
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        requestQueue.stop();
                        Logger.json(s);
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");//状态
                            String msg = _joResult.getString("msg");//状态
                            if (code.equals("0")) {
                                getCartgoodlistUsecase();
                            } else if (!code.equals("0")) {
                                ToastUtil.show(GoodsInfoActivity.this, "" + msg);
                                getCartgoodlistUsecase();
                            }
                        } catch (Exception e) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        requestQueue.stop();
                        Log.e(TAG, "请求失败" + volleyError);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String stringDateShort = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("goodscharnum" + stringDateShort + "YOUR_API_SECRET"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("supplier_id", supplier_id);
                map.put("wholesale_id", wholesale_id);
                map.put("num", num);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    //        收藏
    private void getCollectGoodsUsecase() {
        // Posts the product id to goods/collect. On success it sets is_attention to 1, switches
        // the icon and label colour, and floats a small green "加入成功" above the icon. A refusal
        // only toasts msg and leaves the state as it was.
        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = ConfigValue.API_URL + "goods/collect";//地址
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        requestQueue.stop();
                        Logger.json(s);
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");//状态
                            String msg = _joResult.getString("msg");//状态
                            if (code.equals("0")) {
                                is_attention = 1;
                                iv_shoucan.setImageResource(R.drawable.img_shoucaned);
                                tv_shoucan2.setTextColor(getResources().getColor(R.color.tabtexted_color));
                                mGoodView.setTextInfo("加入成功", Color.parseColor("#529D35"), 10);
                                mGoodView.show(iv_shoucan);
                            } else if (!code.equals("0")) {
                                ToastUtil.show(context, "" + msg);
                            }
                        } catch (Exception e) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        requestQueue.stop();
                        Log.e(TAG, "请求失败" + volleyError);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String stringDateShort = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("goodscollect" + stringDateShort + "YOUR_API_SECRET"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("goods_id", getGoods_id);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    //        取消收藏
    private void getQuCollectGoodsUsecase() {
        // Posts to goods/qcollect. On success it resets is_attention to 0 and restores the grey
        // icon and label with no floating text, and a refusal only toasts.
        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = ConfigValue.API_URL + "goods/qcollect";//地址
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        requestQueue.stop();
                        Logger.json(s);
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");//状态
                            String msg = _joResult.getString("msg");//状态
                            if (code.equals("0")) {
                                is_attention = 0;//未收藏
                                iv_shoucan.setImageResource(R.drawable.img_shoucan);
                                tv_shoucan2.setTextColor(getResources().getColor(R.color.home_textgraycolor));
                            } else if (!code.equals("0")) {
                                ToastUtil.show(context, "" + msg);
                            }
                        } catch (Exception e) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        requestQueue.stop();
                        Log.e(TAG, "请求失败" + volleyError);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String stringDateShort = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("goodsqcollect" + stringDateShort + "YOUR_API_SECRET"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("goods_id", getGoods_id);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    //加入购物车
    private ViewGroup anim_mask_layout;

    /**
     * A 500 ms set sharing one interpolator: two full turns around the view's centre, a slide in
     * from two view-widths to the right, and a fade in. The plus branch attaches it to the minus
     * button when that button first appears.
     */
    private Animation getShowAnimation() {
        AnimationSet set = new AnimationSet(true);
        //参数1：fromDegrees 旋转开始的角度
        //参数2：toDegrees  旋转到的角度
        RotateAnimation rotateAnimation = new RotateAnimation(0, 720,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(rotateAnimation);

        //位移动画
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 2.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        set.addAnimation(translateAnimation);
        // 透明动画
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        set.addAnimation(alphaAnimation);
        set.setDuration(500);
        return set;
    }

    /**
     * The reverse of getShowAnimation: two turns, a slide out two widths to the right and a fade
     * out, over 500 ms, used when the counter drops to zero.
     */
    private Animation getHiddenAnimation() {
        AnimationSet set = new AnimationSet(true);
        //参数1：fromDegrees 旋转开始的角度
        //参数2：toDegrees  旋转到的角度
        RotateAnimation rotateAnimation = new RotateAnimation(0, 720,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(rotateAnimation);

        //位移动画
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 2.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        set.addAnimation(translateAnimation);
        // 透明动画
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        set.addAnimation(alphaAnimation);
        set.setDuration(500);
        return set;
    }

    /**
     * Adds a full-screen transparent LinearLayout on top of the decor view, so the ball can fly
     * over all content. A new layer is made for every flight, and each is removed when its
     * animation ends.
     */
    private ViewGroup createAnimLayout() {
        ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE - 1);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * Places the view at the given window coordinates through left and top margins. The view must
     * already sit in a LinearLayout for these params to take effect.
     */
    private View addViewToAnimLayout(final ViewGroup parent, final View view, int[] location) {
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * Flies the ball from the tapped button toward the cart row inside its own overlay layer.
     */
    public void setAnim(final View v, int[] startLocation) {
        anim_mask_layout = null;
        anim_mask_layout = createAnimLayout();
        anim_mask_layout.addView(v);//把动画小球添加到动画层
        final View view = addViewToAnimLayout(anim_mask_layout, v, startLocation);
        int[] endLocation = new int[2];// 存储动画结束位置的X、Y坐标
        iv_shopcar.getLocationInWindow(endLocation);// 购物车图标的位置
        // 计算位移
        int endX = 0 - startLocation[0] + 40;// 动画位移的X坐标
        int endY = endLocation[1] - startLocation[1];// 动画位移的y坐标
        // The horizontal move is linear and the vertical one accelerates, so together they trace a
        // falling curve.
        TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);
        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationY.setFillAfter(true);
        // With false each part keeps its own interpolator, and the 800 ms duration applies to
        // both.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(800);// 动画的执行时间
        view.startAnimation(set);
        // 动画监听事件
        set.setAnimationListener(new Animation.AnimationListener() {
            // 动画的开始
            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // 动画的结束
            @Override
            public void onAnimationEnd(Animation animation) {
                // The ball is hidden first, then its parent overlay is taken off the decor view.
                // Posting the removal runs it outside the animation callback, after the current
                // frame.
                v.setVisibility(View.GONE);
                // The layer made for this flight is taken off the window after this frame.
                final View layer = (View) v.getParent();
                layer.post(new Runnable() {
                    @Override
                    public void run() {
                        ((ViewGroup) getWindow().getDecorView()).removeView(layer);
                    }
                });
            }
        });
    }

    //震动一下
    private void vibrate(long time) {
        // The pattern waits 0 ms and then vibrates for the given time. The caller needs the
        // vibrate permission for this service to act.
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        long[] pattern = {0, time};//立即震动time毫秒，不重复
        vibrator.vibrate(pattern, -1);
    }

    /**
     * Returns false and shows a "connect to the network" toast when Utils reports no connection.
     */
    private boolean network() {
        if (Utils.isNetworkAvailable(this) == 0) {
            ToastUtil.show(this, "请连接网络");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Used only for the description WebView, so tapping a link there opens nothing.
     */
    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //返回true表示拦截网页里的链接，既不在当前WebView中打开，也不跳到浏览器中
            return true;
        }
    }

    /*
* 适配图片的尺寸
* */
    private String getNewContent(String htmltext) {
        // Jsoup wraps the fragment in a full html, head and body document. Each img gets width
        // "100%" and height "auto", so wide pictures shrink to the WebView's width and keep their
        // aspect ratio, and the whole document is logged and returned.
        Document doc = Jsoup.parse(htmltext);
        Elements elements = doc.getElementsByTag("img");
        for (Element element : elements) {
            element.attr("width", "100%").attr("height", "auto");
        }
        Log.d("VACK", doc.toString());
        return doc.toString();
    }

}
