/*
 * Shows the goods that match a search keyword as an expandable list, with a cart summary bar, and
 * lets a logged-in user change cart quantities from the rows. The search loads in pages of 20.
 * Pull-to-refresh or the first resume loads page 0, which replaces the list, and scrolling to the
 * bottom loads the next page, which is appended. All network calls go through one lazily created
 * Volley queue. Any cart change (add, edit, delete) that the server accepts is followed by a fresh
 * cart-list request, which updates the badge, the totals and the adapter's cart data. The user key
 * is reread on every resume, and an empty key blocks all cart actions.
 */
package com.vallalin.client.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.vallalin.client.Adapter.SearchExGoodsListAdapter;
import com.vallalin.client.Config.ConfigValue;
import com.vallalin.client.Model.CartGoodsListModel;
import com.vallalin.client.Model.CategoryGoodsListModel;
import com.vallalin.client.Model.GoodsBean;
import com.vallalin.client.R;
import com.vallalin.client.Utils.CustomDialog;
import com.vallalin.client.Utils.MD5Util;
import com.vallalin.client.Utils.TimeUtils;
import com.vallalin.client.Utils.ToastUtil;
import com.vallalin.client.Utils.Utils;
import com.vallalin.client.View.swipebacklayout.SwipeBackLayout;
import com.vallalin.client.View.swipebacklayout.appback.SwipeBackActivity;
import com.vallalin.client.View.views.AnimatedExpandableListView;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Activity with swipe-back from the left edge. It handles its own clicks for the back area, the
 * cart icon and the go-to-cart text.
 */
public class SearchGoodsListActivity extends SwipeBackActivity implements View.OnClickListener {
    private static final String TAG = SearchGoodsListActivity.class.getSimpleName();
    private TextView title;
    private ImageView back;
    /**
     * Shop id read once in onCreate from the ShopInfo preferences. It may be null and is sent with
     * every request.
     */
    private String supplier_id;
    private TextView tv_nogoods;
    private AnimatedExpandableListView my_ExpandListView;
    private SearchExGoodsListAdapter searchExGoodsListAdapter;
    /**
     * Zero-based page index. Load-more increments it before the request, and a failed or offline
     * load undoes that increment.
     */
    private int page = 0;
    private String keywords;
    /**
     * Index of the last visible row, set in onScroll; load-more fires when it equals
     * scrolltotalItemCount.
     */
    private int lastVisibleItem = 0;
    /**
     * Backing list handed to the adapter through setData. Group positions in the click listeners
     * index straight into it, so it must stay in step with what the adapter shows.
     */
    private ArrayList<CategoryGoodsListModel.ListBean> goodsBeanlistsss = new ArrayList<>();
    private SwipeRefreshLayout mySwipeRefreshLayout;
    private ImageView iv_shopcar;
    private TextView tv_shopcarnum;
    private TextView tv_shopcart_total;
    private TextView tv_yjprice;
    private TextView tv_gocart;

    /**
     * Static handle to the running instance, set in onCreate.
     */
    public static SearchGoodsListActivity instance = null;
    /**
     * User key loaded from UserInfo in onResume. The empty string means not logged in.
     */
    private String key;
    private View footerView;
    private Context context;
    /**
     * Index of the last row, footer included. For example, 20 groups plus the footer give
     * totalItemCount 21 and a value of 20.
     */
    private int scrolltotalItemCount = 0;
    private CustomDialog customDialog;
    /**
     * Guard so that the automatic search runs only on the first onResume, not every time the
     * screen returns to the front.
     */
    private int gototag = 0;
    /**
     * Cart goods shared with the adapter through setCartData. It is cleared and refilled in place,
     * so the adapter's reference stays current.
     */
    private List<GoodsBean> cartgoodslists = new ArrayList<>();
    private CategoryGoodsListModel goodsGoodsListModel;
    private List<CategoryGoodsListModel.ListBean> goodsBeanlist;
    /**
     * True while a search request is in flight. It stops the scroll listener from starting a
     * second page load.
     */
    private boolean isLoading = false;
    /**
     * Set when a later page comes back empty. It stops further load-more attempts until a
     * pull-to-refresh clears it.
     */
    private boolean noMoreData = false;
    /**
     * Counter stamped on each search request so that only the newest request's response or error
     * is acted on.
     */
    private int goodsRequestSeq = 0;
    private RequestQueue volleyQueue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchgoodslist);
        this.context=this;
        instance=this;
        customDialog=new CustomDialog(this, " 加载中..",R.style.CustomDialog);
        SharedPreferences sharedPreferences4 = getSharedPreferences("ShopInfo", Context.MODE_PRIVATE);
        supplier_id = sharedPreferences4.getString("supplier_id", null);
        keywords = getIntent().getStringExtra("keywords");
        // initView must run first, because initEvent uses the refresh layout and footer that it
        // looks up.
        initView();
        initEvent();
    }

    private void initEvent() {
        mySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 0 and clears the end-of-data flag, so scrolling can
                // load more pages again after the list is replaced.
                page=0;
                noMoreData=false;
                footerView.setVisibility(View.GONE);
                initData();
            }
        });

    }

    private void initView() {
        title= (TextView) findViewById(R.id.title);
        back= (ImageView) findViewById(R.id.back);
        title.setText("搜索商品列表");
        iv_shopcar= (ImageView) findViewById(R.id.iv_shopcar);
        tv_shopcarnum= (TextView) findViewById(R.id.tv_shopcarnum);
        tv_shopcart_total= (TextView) findViewById(R.id.tv_shopcart_total);
        tv_yjprice= (TextView) findViewById(R.id.tv_yjprice);
        tv_gocart= (TextView) findViewById(R.id.tv_gocart);
        mySwipeRefreshLayout= (SwipeRefreshLayout) findViewById(R.id.search_swipe_ly);
        tv_nogoods= (TextView) findViewById(R.id.tv_nogoods);
        my_ExpandListView= (AnimatedExpandableListView) findViewById(R.id.search_ExpandListView);
        // A null indicator removes the default expand arrow from the groups.
        my_ExpandListView.setGroupIndicator(null);
        footerView = View.inflate(this, R.layout.footer_layout, null);
        // The footer is attached here, before setAdapter is first called in processGoodsListData.
        // It stays hidden except during a load-more.
        my_ExpandListView.addFooterView(footerView);

        // 设置下拉进度的颜色
        mySwipeRefreshLayout.setColorSchemeColors(getResources().getColor(android.R.color.holo_blue_bright),
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_red_light));
        my_ExpandListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page only when scrolling stops with the footer row visible, no
                // search in flight and more data possible. For example, with lastVisibleItem 20
                // and scrolltotalItemCount 20 at idle, page goes from 0 to 1.
                if (lastVisibleItem == scrolltotalItemCount && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && !isLoading && !noMoreData) {
                    footerView.setVisibility(View.VISIBLE);
                    page = page + 1;
                    initData();
                }

            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is enabled only while the first row is at the top, so a downward
                // drag mid-list scrolls the list instead of refreshing.
                if (firstVisibleItem == 0) {
                    mySwipeRefreshLayout.setEnabled(true);
                } else {
                    mySwipeRefreshLayout.setEnabled(false);
                }
                // Both values are stored as last indices. For example, firstVisibleItem 12 with 9
                // visible gives 20, and totalItemCount 21 gives 20, so the two match at the
                // bottom.
                lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
                scrolltotalItemCount = totalItemCount - 1;
            }
        });
        my_ExpandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Intent intent = new Intent(SearchGoodsListActivity.this, GoodsInfoActivity.class);
                intent.putExtra("getGoods_id", "" + goodsBeanlistsss.get(groupPosition).getGoods_id());
                intent.putExtra("getposition", 0);
                startActivity(intent);
                return true;
            }
        });
        my_ExpandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(SearchGoodsListActivity.this, GoodsInfoActivity.class);
                intent.putExtra("getGoods_id", "" + goodsBeanlistsss.get(groupPosition).getGoods_id());
                intent.putExtra("getposition", childPosition);
                startActivity(intent);
                return true;
            }
        });

        // The adapter receives the cart icon and the list view, and reports cart actions back
        // through the two listeners below.
        searchExGoodsListAdapter = new SearchExGoodsListAdapter();
        searchExGoodsListAdapter.setContent(this, iv_shopcar, my_ExpandListView);
        searchExGoodsListAdapter.setOnSelectedListenersaddcart(new SearchExGoodsListAdapter.OnSelectedListenersaddcart() {
            @Override
            public void onSelectedListenersaddcart(GoodsBean goodsBean, String getWholesale_id0, String addnum, String currentnum) {
                // With no key, no request is made. The rows are redrawn from the unchanged data
                // and a login prompt is shown.
                if (key.equals("")) {
                    searchExGoodsListAdapter.notifyDataSetChanged();
                    ToastUtil.show(context, "请先登录");
                } else {
                    // currentnum, not addnum, becomes the num parameter of the add request.
                    getAddGoodCartUsecase(getWholesale_id0, addnum, currentnum);
                }
            }
        });
        searchExGoodsListAdapter.setOnSelectedListenersdelcart(new SearchExGoodsListAdapter.OnSelectedListenersdelcart() {
            @Override
            public void onSelectedListenersdelcart(GoodsBean goodsBean, String getWholesale_id0, String num) {
                if (key.equals("")) {
                    searchExGoodsListAdapter.notifyDataSetChanged();
                    ToastUtil.show(context, "请先登录");
                } else {
                    // A num of "-2" asks for deletion of the item. Any other value is sent as the
                    // new quantity.
                    if (num.equals("-2")) {
                        getDelGoodCartUsecase(getWholesale_id0);
                    } else {
                        getEditGoodCartUsecase(getWholesale_id0, num);
                    }
                }
            }
        });

        findViewById(R.id.fl_Left).setOnClickListener(this);
        iv_shopcar.setOnClickListener(this);
        tv_gocart.setOnClickListener(this);

        // Swipe-back works from the left edge only, with a 20 ms vibration on edge touch and again
        // when the drag passes the close threshold.
        final SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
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
    protected void onResume() {
        super.onResume();
        // The key is reread on every resume, so a login or logout made on another screen takes
        // effect when the user comes back.
        SharedPreferences sharedPreferencesuser = this.getSharedPreferences("UserInfo",
                Context.MODE_PRIVATE);
        key = sharedPreferencesuser.getString("key", "");
        if (gototag == 0) {
            gototag = 1;
            initData();
        }

        // A logged-out user gets no badge. A logged-in user gets a cart request, whose result also
        // feeds the adapter's cart data.
        if (key.equals("")) {
            tv_shopcarnum.setVisibility(View.GONE);
        } else {
            getCartgoodlistUsecase();
        }
    }

    @Override
    protected void onDestroy() {
        // The filter matches every request, so all pending calls are cancelled and Volley delivers
        // none of their callbacks after destroy. The queue is then stopped and dropped.
        if (volleyQueue != null) {
            volleyQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
            volleyQueue.stop();
            volleyQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Created on first use with the application context, so the queue does not keep a reference to
     * the activity.
     */
    private RequestQueue getVolleyQueue() {
        if (volleyQueue == null) {
            volleyQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return volleyQueue;
    }

    /**
     * Starts a search for the current page, or, when offline, stops the spinners and undoes a
     * load-more increment.
     */
    private void initData() {
        if (network()) {
            getGoodsListUsecase();
        } else {
            mySwipeRefreshLayout.setRefreshing(false);
            footerView.setVisibility(View.GONE);
            // For example, if load-more had moved page to 2 and the network is down, page returns
            // to 1, so the next scroll asks for 2 again.
            if (page > 0) {
                page = page - 1;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_Left:
                finish();
                break;
            case R.id.iv_shopcar:
                // Stores gocartTag "3" with commit, which writes synchronously, then closes the
                // search screen (if still open) and this one.
                SharedPreferences sharedPreferencesgo = getSharedPreferences("GoCartTag",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferencesgo.edit();
                editor.putString("gocartTag", "3");
                editor.commit();
                if(SearchGoodsActivity.instance!=null){
                    SearchGoodsActivity.instance.finish();
                }
                finish();
                break;
            case R.id.tv_gocart:
                // Does the same as the cart icon: stores the tag, then closes both search screens.
                SharedPreferences sharedPreferencesiv = getSharedPreferences("GoCartTag",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editoriv = sharedPreferencesiv.edit();
                editoriv.putString("gocartTag", "3");
                editoriv.commit();
                if(SearchGoodsActivity.instance!=null){
                    SearchGoodsActivity.instance.finish();
                }
                finish();
                break;
        }
    }

    private void vibrate(long tempo) {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // The pattern waits 0 ms and vibrates for tempo ms. A repeat index of -1 plays it once.
        long[] pattern = {0, tempo};
        vibrator.vibrate(pattern, -1);
    }

    private boolean network() {
        // A result of 0 from Utils.isNetworkAvailable is treated as offline and shows a prompt to
        // connect.
        if (Utils.isNetworkAvailable(this) == 0) {
            ToastUtil.show(this, "请连接网络");
            return false;
        }
        return true;
    }
    //搜索商品列表请求接口
    private void getGoodsListUsecase() {
        // All calls share one request queue.
        RequestQueue requestQueue = getVolleyQueue();
        // Set before the request is queued, so the scroll listener cannot start another page until
        // a callback clears it.
        isLoading = true;
        // For example, a load-more sent as seq 2 followed by a refresh sent as seq 3 means the
        // later seq 2 reply is ignored. Only the seq 3 reply updates the list and clears
        // isLoading.
        final int requestSeq = ++goodsRequestSeq;
        String url = ConfigValue.API_URL + "goods/goodslist";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Logger.json(s);
                        // A stale reply returns before touching isLoading, because the newer
                        // request still owns that flag.
                        if (requestSeq != goodsRequestSeq) {
                            return;
                        }
                        isLoading = false;
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");
                            // Only code "0" counts as success. Any other code shows the server's
                            // msg. A body that fails to parse stops the spinner and shows 加载失败.
                            if (code.equals("0")) {//请求成功
                              JSONObject data=_joResult.getJSONObject("data");
                              // Only the data object is passed on. Its list is parsed by Gson in
                              // processGoodsListData.
                              processGoodsListData(data.toString());

                            } else if (!code.equals("0")) {//请求失败
                                ToastUtil.show(SearchGoodsListActivity.this, ""+msg);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "解析失败" + e);
                            mySwipeRefreshLayout.setRefreshing(false);
                            footerView.setVisibility(View.GONE);
                            ToastUtil.show(SearchGoodsListActivity.this, "加载失败");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e(TAG, "请求失败" + volleyError);
                        // Stale errors are ignored for the same reason as stale responses.
                        if (requestSeq != goodsRequestSeq) {
                            return;
                        }
                        isLoading = false;
                        mySwipeRefreshLayout.setRefreshing(false);
                        footerView.setVisibility(View.GONE);
                        // Undoes the load-more increment so the same page is requested again on
                        // the next scroll.
                        if (page > 0) {
                            page = page - 1;
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String timeStr_4login = TimeUtils.getStringDateShort();
                // The token is the MD5 of the endpoint name joined with the date text from
                // TimeUtils and a fixed suffix. It is rebuilt each time the parameters are read.
                String token4login = "goodsgoodslist" + timeStr_4login + "API_SALT_PLACEHOLDER";
                map.put("apitoken", MD5Util.string2MD5(token4login));
                // Client description built from the device release, brand and model held in
                // ConfigValue.
                map.put("apifrom", "androidapp" + "1.1.4" + "-" + "Android"
                        + ConfigValue.USERPHONE_VERSIONRELEASE + "-"
                        + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("supplier_id", supplier_id);
                map.put("keywords", ""+keywords);
                // page is read when Volley builds the body, so it reflects the value set just
                // before initData.
                map.put("page", String.valueOf(page));
                map.put("limit", "20");
                map.put("key", key);
                return map;
            }
        };
        //发起请求重试策略
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        // Queued with a 10-second timeout and no retries. A timed-out page therefore goes straight
        // to the error listener, which rolls page back.
        requestQueue.add(stringRequest);
    }
    //搜索商品列表请求json解析
    private void processGoodsListData(String data) {
        Gson gson = new Gson();
        // The parsed model is kept in a field, and its list is taken as goodsBeanlist for this
        // page.
        goodsGoodsListModel = gson.fromJson(data, CategoryGoodsListModel.class);
        goodsBeanlist = goodsGoodsListModel.getList();
        // Page 0 replaces the whole list and decides between the list and the empty-result text.
        // Later pages append, hide the footer and note when no goods are left.
        if (page > 0) {
            goodsBeanlistsss.addAll(goodsBeanlist);
            // An empty page marks the end of the results. For example, if page 3 returns 0 items,
            // no further scroll loads start.
            noMoreData = goodsBeanlist.isEmpty();
            searchExGoodsListAdapter.notifyDataSetChanged();
            footerView.setVisibility(View.GONE);
        } else if (page == 0) {
            if (goodsBeanlistsss.size() > 0) {
                goodsBeanlistsss.clear();
            }
            goodsBeanlistsss.addAll(goodsBeanlist);
            // Page 0 hands the key, the cart list and the refilled backing list to the adapter and
            // sets it on the view again. setSelection(0) then returns to the top.
            searchExGoodsListAdapter.setkey(key);
            searchExGoodsListAdapter.setCartData(cartgoodslists);
            searchExGoodsListAdapter.setData(goodsBeanlistsss);
            my_ExpandListView.setAdapter(searchExGoodsListAdapter);
            // The refresh spinner is stopped here only for page 0. Later pages only hide the
            // footer.
            mySwipeRefreshLayout.setRefreshing(false);
            my_ExpandListView.setSelection(0);
            // With no results at all, the list area is hidden and the no-goods text is shown.
            if (goodsBeanlistsss.size()==0){
                mySwipeRefreshLayout.setVisibility(View.GONE);
                tv_nogoods.setVisibility(View.VISIBLE);
            }else{
                mySwipeRefreshLayout.setVisibility(View.VISIBLE);
                tv_nogoods.setVisibility(View.GONE);
            }
        }
    }

    //购物车列表请求接口
    private void getCartgoodlistUsecase() {
        // Cart-list request for the current shop and user key. It uses Volley's default retry
        // policy.
        RequestQueue requestQueue = getVolleyQueue();
        String url = ConfigValue.API_URL + "goods/cartlist";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Logger.json(s);
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");
                            // On success, the data object drives the badge, the totals and the
                            // adapter's cart data. Other codes show the server message.
                            if (code.equals("0")) {//请求成功
                                JSONObject data=_joResult.getJSONObject("data");
                                processCartgoodsListData(data.toString());
                            } else if (!code.equals("0")) {//请求失败
                                ToastUtil.show(SearchGoodsListActivity.this, ""+msg);
                            }
                        } catch (Exception e) {

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e(TAG, "请求失败" + volleyError);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String timeStr_4login = TimeUtils.getStringDateShort();
                // Token built the same way as the search token, but with the cartlist endpoint
                // name.
                String token4login = "goodscartlist" + timeStr_4login + "API_SALT_PLACEHOLDER";
                map.put("apitoken", MD5Util.string2MD5(token4login));
                map.put("apifrom", "androidapp" + "1.1.4" + "-" + "Android"
                        + ConfigValue.USERPHONE_VERSIONRELEASE + "-"
                        + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("supplier_id", supplier_id);
                map.put("key", key);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
    //购物车列表请求json解析
    private void processCartgoodsListData(String data) {
        Gson gson = new Gson();
        CartGoodsListModel cartGoodsListModel = gson.fromJson(data, CartGoodsListModel.class);
        // A count of 0 hides the badge. Otherwise the badge shows the number from the server.
        if (cartGoodsListModel.getNumber()==0){
            tv_shopcarnum.setVisibility(View.GONE);
        }else{
            tv_shopcarnum.setVisibility(View.VISIBLE);
            tv_shopcarnum.setText(String.valueOf(cartGoodsListModel.getNumber()));
        }
        // Shows the cart total and the deposit total from the same response.
        tv_shopcart_total.setText("￥"+cartGoodsListModel.getTotal());
        tv_yjprice.setText("(押金共￥"+cartGoodsListModel.getPackage_total()+"元)");
        List<GoodsBean> cartgoodslist = cartGoodsListModel.getGoodslist();
        // The list is refilled in place rather than replaced, so the adapter keeps the same list
        // object. setCartData and notifyDataSetChanged then redraw the rows.
        cartgoodslists.clear();
        cartgoodslists.addAll(cartgoodslist);
        searchExGoodsListAdapter.setCartData(cartgoodslists);
        searchExGoodsListAdapter.notifyDataSetChanged();
    }


    //商品加入购物车请求接口
    private void getAddGoodCartUsecase(final String wholesale_id, final String addnum, final String currentnum) {

        // Add-to-cart request. The item is identified by wholesale_id, and currentnum is sent as
        // num.
        RequestQueue requestQueue = getVolleyQueue();
        String url = ConfigValue.API_URL + "goods/addcart";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Logger.json(s);
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");
                            if (code.equals("0")) {//请求成功
                                // On success the whole cart is fetched again, so the badge and
                                // totals come from the server rather than a local count.
                                getCartgoodlistUsecase();
                            } else if (!code.equals("0")) {//请求失败
                                ToastUtil.show(SearchGoodsListActivity.this,""+msg);
                                // On a rejected add, the rows are redrawn from the unchanged cart
                                // data after the server message is shown.
                                searchExGoodsListAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e(TAG, "请求失败" + volleyError);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String timeStr_4login = TimeUtils.getStringDateShort();
                String token4login = "goodsaddcart" + timeStr_4login + "API_SALT_PLACEHOLDER";
                map.put("apitoken", MD5Util.string2MD5(token4login));
                map.put("apifrom", "androidapp" + "1.1.4" + "-" + "Android"
                        + ConfigValue.USERPHONE_VERSIONRELEASE + "-"
                        + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("supplier_id", supplier_id);
                map.put("wholesale_id", wholesale_id);
                map.put("num", currentnum);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
    //修改商品请求接口
    private void getEditGoodCartUsecase(final String wholesale_id, final String num) {
        RequestQueue requestQueue = getVolleyQueue();
        // Quantity-change request. num is the new quantity from the adapter.
        String url = ConfigValue.API_URL + "goods/charnum";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Logger.json(s);
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");
                            if (code.equals("0")) {//请求成功
                                // The cart is reloaded after the change is accepted, the same as
                                // after an add.
                                getCartgoodlistUsecase();
                            } else if (!code.equals("0")) {//请求失败
                                ToastUtil.show(SearchGoodsListActivity.this,""+msg);
                                searchExGoodsListAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e(TAG, "请求失败" + volleyError);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String timeStr_4login = TimeUtils.getStringDateShort();
                String token4login = "goodscharnum" + timeStr_4login + "API_SALT_PLACEHOLDER";
                map.put("apitoken", MD5Util.string2MD5(token4login));
                map.put("apifrom", "androidapp" + "1.1.4" + "-" + "Android"
                        + ConfigValue.USERPHONE_VERSIONRELEASE + "-"
                        + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("supplier_id", supplier_id);
                map.put("wholesale_id", wholesale_id);
                map.put("num", num);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
    //删除商品请求接口
    private void getDelGoodCartUsecase(final String wholesale_id) {
        RequestQueue requestQueue = getVolleyQueue();
        // Delete request for one wholesale item. It sends no quantity.
        String url = ConfigValue.API_URL + "goods/delcart";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Logger.json(s);
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");
                            if (code.equals("0")) {//请求成功
                                // The cart is reloaded after a delete, so the removed item leaves
                                // the adapter's cart data.
                                getCartgoodlistUsecase();
                            } else if (!code.equals("0")) {//请求失败
                                ToastUtil.show(SearchGoodsListActivity.this,""+msg);
                                searchExGoodsListAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e(TAG, "请求失败" + volleyError);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String timeStr_4login = TimeUtils.getStringDateShort();
                String token4login = "goodsdelcart" + timeStr_4login + "API_SALT_PLACEHOLDER";
                map.put("apitoken", MD5Util.string2MD5(token4login));
                map.put("apifrom", "androidapp" + "1.1.4" + "-" + "Android"
                        + ConfigValue.USERPHONE_VERSIONRELEASE + "-"
                        + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("supplier_id", supplier_id);
                map.put("wholesale_id", wholesale_id);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
}
