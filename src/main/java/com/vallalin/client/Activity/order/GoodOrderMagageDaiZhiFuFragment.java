/*
 * Shows the signed-in user's pending-payment orders as a paged list, with pull-to-refresh,
 * load-more at the list end, a countdown on each order, and buttons to pay or cancel. Every load
 * goes through initDate, which checks the network and posts a form request. The response is parsed
 * with Gson and merged into goodsOrderManagerModelsss, which then refills the adapter. The page
 * field is shared state: refresh, resume, a cancel and the 5-second timer reset it to 0, reaching
 * the footer raises it, and loadFailed rolls back a failed load-more. initView must run before
 * initEvent and before any load, because both use the views and stored values it sets up.
 */
package com.vallalin.client.Activity.order;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.request.RequestOptions;
import com.vallalin.client.Adapter.OrderListGoodslistRecycleerAdapter;
import com.vallalin.client.Config.ConfigValue;
import com.vallalin.client.Model.GoodsOrderManagerModel;
import com.vallalin.client.Model.OrderInfoModel;
import com.vallalin.client.R;
import com.vallalin.client.UiTools.Adapter.listview.BaseAdapterHelper;
import com.vallalin.client.UiTools.Adapter.listview.QuickAdapter;
import com.vallalin.client.Utils.CustomDialog;
import com.vallalin.client.Utils.MD5Util;
import com.vallalin.client.Utils.TimeUtils;
import com.vallalin.client.Utils.ToastUtil;
import com.vallalin.client.Utils.Utils;
import com.vallalin.client.View.views.HorizongtalRecyclerView;
import com.vallalin.client.View.views.TimeTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodOrderMagageDaiZhiFuFragment extends Fragment{

    private static final String TAG =GoodOrderMagageDaiZhiFuFragment.class.getSimpleName() ;
    /**
     * Cached root view kept for the fragment's lifetime, so initView and initEvent run once per
     * instance even when the view is recreated.
     */
    private   View goodordermagagedaizhifuLayout;
    private String  key;
    /**
     * Decides the countdown wording for unconfirmed orders. "0" gives the auto-cancel text and any
     * other value gives the auto-confirm text. initView overwrites it from preferences, with "0"
     * as the default.
     */
    private  String for_payment_type = "0";
    /**
     * Zero-based page index sent to the server. It is 0 for a fresh list, and each load-more adds
     * one.
     */
    private int  page = 0;
    private CustomDialog customDialog;
    private String  stringDateShort;
    private QuickAdapter<GoodsOrderManagerModel> daizhifuAdapter;
    /**
     * Holds only the most recently parsed page. The scroll listener needs it non-empty before
     * paging further, so an empty page stops load-more until a refresh.
     */
    private  List<GoodsOrderManagerModel>  goodsOrderManagerModels;
    private  List<OrderInfoModel>  orderInfoModels;

    private View footerView;
    private ListView lv_listview;
    private  SwipeRefreshLayout mySwipeRefreshLayout;
    private RequestQueue listRequestQueue;
    /**
     * True while a load-more request is in flight. It blocks another scroll-triggered load and
     * tells loadFailed to roll page back.
     */
    private boolean loadingMore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // First call inflates the layout and wires it up. Later calls reuse the cached view with
        // its adapter and listeners intact.
        if (goodordermagagedaizhifuLayout == null) {
            goodordermagagedaizhifuLayout = inflater.inflate(R.layout.fragment_goodordermagagedaizhifu, null);
            initView();
            initEvent();
        } else {
            // A view that still has a parent cannot be added to a new container, so it is detached
            // from the previous one first.
            ViewGroup parent = (ViewGroup) goodordermagagedaizhifuLayout.getParent();
            if (parent != null) {
                parent.removeView(goodordermagagedaizhifuLayout);
            }
        }
        return goodordermagagedaizhifuLayout;
    }

    private   ArrayList<GoodsOrderManagerModel> goodsOrderManagerModelsss= new ArrayList<>();

    private void initEvent() {
        mySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A pull-down always restarts from the first page, which replaces rather than
                // extends the accumulated list.
                page=0;
                initDate();
            }
        });
    }

    /**
     * Entry point for every list load. When offline it goes straight to loadFailed, so the spinner
     * and footer are cleared.
     */
    private void initDate() {
        if (network()){
            //订单 待支付-列表
            getOrderDaizhifuListUsecase();
        } else {
            loadFailed();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume, including a return from the detail screen, reloads page 0, so pages added
        // by load-more are dropped.
        page = 0;
        initDate();
        // A TimerTask can be scheduled only once, so this flag keeps later resumes from scheduling
        // the same task again.
        if (shuaxinTag==0){
            // Reloads the list every 5 seconds, starting 5 seconds after the first resume. The
            // tick runs on the Timer thread and only posts message 2; handler runs initDate on its
            // own looper while only page 0 is loaded.
            timer.schedule(task, 5000, 5000);
        }
        shuaxinTag = 1;
    }

    @Override
    public void onDestroy() {
        // Cancelling stops the timer thread, so no further ticks post reloads after the fragment
        // is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Stops the shared list queue and clears it, so a later load would build a new one.
        if (listRequestQueue != null) {
            listRequestQueue.stop();
            listRequestQueue = null;
        }
        super.onDestroy();
    }


    private void initView() {
        SharedPreferences sharedPreferences1 = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // May be null if nothing was stored under "key". It is sent unchanged in every request.
        key = sharedPreferences1.getString("key", null);
        for_payment_type = sharedPreferences1.getString("for_payment_type", "0");
        // Read again at each list load, so every apitoken built by this fragment carries today's date.
        stringDateShort = TimeUtils.getStringDateShort();
        customDialog = new CustomDialog(getActivity(), "加载中..", R.style.CustomDialog);


        mySwipeRefreshLayout = (SwipeRefreshLayout)goodordermagagedaizhifuLayout.findViewById(R.id.id_swipe_ly);
        lv_listview = (ListView) goodordermagagedaizhifuLayout.findViewById(R.id.lv_listview);
        footerView = View.inflate(getActivity(), R.layout.footer_layoutsss, null);
        // The footer sits after all data rows, so its position equals the adapter's count; the
        // scroll check depends on this.
        lv_listview.addFooterView(footerView);


        //设置刷新的颜色
        mySwipeRefreshLayout.setColorSchemeColors( getResources().getColor(android.R.color.holo_blue_bright), getResources().getColor(android.R.color.holo_green_light), getResources().getColor(android.R.color.holo_orange_light), getResources().getColor(android.R.color.holo_red_light));

        //监听滑动事件
        lv_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            //滑动状态改变的时候
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //如果数据的总长度等于最后一个位置
                if (lastVisibleItem == daizhifuAdapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !loadingMore && network()
                        && goodsOrderManagerModels != null && !goodsOrderManagerModels.isEmpty()) {
                    // Reached only when the footer is the last visible row, the list is idle, no
                    // load is running, the network is up and the last page was not empty. With 10
                    // orders the footer is at position 10, and lastVisibleItem 10 equals
                    // getCount() 10.
                    footerView.setVisibility(View.VISIBLE);
                    loadingMore = true;
                    // Ask for the next page. loadFailed subtracts this again if the request fails.
                    page = page + 1;
                    initDate();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The refresh gesture is allowed only while the first row is the first visible
                // one, so pulling down mid-list scrolls instead of refreshing.
                if (firstVisibleItem == 0){
                    mySwipeRefreshLayout.setEnabled(true);

                } else {
                    mySwipeRefreshLayout.setEnabled(false);
                }
                // Index of the last visible row, footer included. For example, a first visible row
                // of 5 with 6 rows on screen gives 10.
                lastVisibleItem = firstVisibleItem + visibleItemCount-1;
            }
        });


        daizhifuAdapter = new QuickAdapter<GoodsOrderManagerModel>(getActivity(), R.layout.item_myordermanager) {
            @Override
            protected void convert(BaseAdapterHelper helper, GoodsOrderManagerModel item) {

                // A fresh layout manager and goods adapter are set on every bind, so a recycled
                // row shows only this order's goods.
                HorizongtalRecyclerView rv_goodslistListView = helper.getView(R.id.rv_goodslistListView);
                rv_goodslistListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                OrderListGoodslistRecycleerAdapter orderListGoodslistRecycleerAdapter = new OrderListGoodslistRecycleerAdapter();
                orderListGoodslistRecycleerAdapter.setContent(getActivity());

                List<GoodsOrderManagerModel.GoodsOrderlistBean> goodsOrderBean=item.getGoods();
                orderListGoodslistRecycleerAdapter.setData(goodsOrderBean);
                rv_goodslistListView.setAdapter(orderListGoodslistRecycleerAdapter);

                orderListGoodslistRecycleerAdapter.setOnOrderGoodsRecyclerView(new OrderListGoodslistRecycleerAdapter.OnOrderGoodsRecyclerView() {
                    @Override
                    public void onClick(int position) {
                        // Tapping any goods tile opens the order detail screen for this row's
                        // order id.
                        Intent intent = new Intent(getActivity(), MyGoodsOrderInfoActivity.class);
                        intent.putExtra("order_id",item.getOrder_id() );
                        startActivity(intent);

                    }

                });


                //商户号
                helper.setText(R.id.tv_shopname, item.getReferer()+"");
                // The count shown is the number of entries in getGoods().
                helper.setText(R.id.tv_size, "共" + item.getGoods().size() + "件商品");

                //应付款/押金
                helper.setText(R.id.tv_singlezonge, "应付款：￥"+item.getTotal_amount()+"");
                helper.setText(R.id.tv_zyajing, "含押金：￥"+item.getPackage_money());

                TimeTextView shengyu_dates = helper.getView(R.id.shengyu_dates);
                //订单状态名称
                TextView tv_statusname = helper.getView(R.id.tv_statusname);
                tv_statusname.setText("待支付");
                //操作名称-待支付 状态1 -0
                TextView tv_gotodo = helper.getView(R.id.tv_gotodo);
                tv_gotodo.setText("立即支付");
                helper.getView(R.id.datas_show).setVisibility(View.VISIBLE);
                //操作名称-待支付 状态1 -1
                TextView tv_gotodelect = helper.getView(R.id.tv_gotodelect);
                tv_gotodelect.setVisibility(View.VISIBLE);
                tv_gotodelect.setText("取消订单");
                tv_gotodelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (network()) {
                            // The loading dialog stays up until the cancel request answers. When
                            // offline the tap does nothing.
                            customDialog.show();
                            //订单 取消订单
                            getQuXiaoOrderUsecase(item.getOrder_id(), 0);
                        }
                    }
                });

                tv_gotodo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (network()) {
                            // The pay button only opens the detail screen; payment itself is not
                            // started from this list.
                            Intent intent = new Intent(getActivity(), MyGoodsOrderInfoActivity.class);
                            intent.putExtra("order_id",item.getOrder_id() );
                            startActivity(intent);
                        }
                    }
                });

                // A countdown is shown only while qdjtime is greater than nowtime. Both values
                // come from the same order, so the device clock is not used.
                if (item.getQdjtime()>item.getNowtime()){
                    long[] time = {0,0,0,0};
                    // The difference is formatted as "mm:ss" and then split. For example, "04:35"
                    // takes the text before the colon for minutes and the last two characters for
                    // seconds.
                    String result1 = TimeUtils.formatData("mm:ss", Long.valueOf(item.getQdjtime()-item.getNowtime()) );
                    String mMinuts = result1.substring(0, result1.indexOf(":"));
                    String mSendond = result1.substring(result1.length() - 2, result1.length());
                    // Slots 2 and 3 get minutes and seconds, and slots 0 and 1 stay 0, so "04:35"
                    // gives {0,0,4,35}.
                    time[2]=Integer.valueOf(mMinuts);
                    time[3]=Integer.valueOf(mSendond);

                    // The countdown view is started only once. Later binds of the same view only
                    // reset its remaining time to this order's.
                    if (!shengyu_dates.isRun()) {
                        shengyu_dates.run();
                    }
                    shengyu_dates.setTimes(time);

                    //已确认
                    if (item.getConfirm_status().equals("1")) {
                        helper.setText(R.id.tv_shengyu, "已确认订单");
                        shengyu_dates.setVisibility(View.GONE);
                        helper.setVisible(R.id.tv_shengyu2, false);

                        //未确认
                    } else {

                        // The order is unconfirmed and time remains, so the countdown is shown.
                        // Its trailing label depends on for_payment_type: any value but "0" shows
                        // auto-confirm, and "0" shows auto-cancel.
                        if (!for_payment_type.equals("0")) {
                            helper.setText(R.id.tv_shengyu, "剩余");
                            shengyu_dates.setVisibility(View.VISIBLE);
                            helper.setVisible(R.id.tv_shengyu2, true);
                            helper.setText(R.id.tv_shengyu2, "自动确认");
                        } else {
                            helper.setText(R.id.tv_shengyu, "剩余");
                            shengyu_dates.setVisibility(View.VISIBLE);
                            helper.setVisible(R.id.tv_shengyu2, true);
                            helper.setText(R.id.tv_shengyu2, "自动取消");
                        }

                    }

                }else {
                    //已确认
                    if (item.getConfirm_status().equals("1")) {
                        // Once time has run out, a confirmed order shows the same confirmed text
                        // and hides the countdown for either payment type.
                        if (for_payment_type.equals("0")){
                            helper.setText(R.id.tv_shengyu, "已确认订单");
                            shengyu_dates.setVisibility(View.GONE);
                            helper.setVisible(R.id.tv_shengyu2, false);

                        }else {
                            helper.setText(R.id.tv_shengyu, "已确认订单");
                            shengyu_dates.setVisibility(View.GONE);
                            helper.setVisible(R.id.tv_shengyu2, false);
                        }
                        //未确认
                    } else {
                        // The order is expired and unconfirmed. Any payment type but "0" shows the
                        // confirmed text, and "0" shows the auto-cancelled text.
                        if (!for_payment_type.equals("0")){
                            helper.setText(R.id.tv_shengyu, "已确认订单");
                            shengyu_dates.setVisibility(View.GONE);
                            helper.setVisible(R.id.tv_shengyu2, false);
                        }else {
                            helper.setText(R.id.tv_shengyu, "已自动取消订单");
                            shengyu_dates.setVisibility(View.GONE);
                            helper.setVisible(R.id.tv_shengyu2, false);
                        }
                    }
                }



            }
        };
        lv_listview.setAdapter(daizhifuAdapter);
    }

    private  boolean network(){
        // Any nonzero result from the utility is treated as connected.
        return Utils.isNetworkAvailable(getActivity()) != 0;
    }
    private void loadFailed() {
        // Only a failed load-more is rolled back. For example, if page 3 fails, page drops to 2,
        // and the next scroll asks for 3 again.
        if (loadingMore && page > 0) {
            page = page - 1;
        }
        loadingMore = false;
        footerView.setVisibility(View.GONE);
        mySwipeRefreshLayout.setRefreshing(false);
    }

    // 订单订单待支付列表
    private void getOrderDaizhifuListUsecase() {
        // Refreshed on every load, so a list opened before midnight still builds tokens with the
        // current date afterwards.
        stringDateShort = TimeUtils.getStringDateShort();
        // Loads one page of pending-payment orders (type "1", 10 per page) with a request
        // queue shared by all list loads.
        if (listRequestQueue == null) {
            // Created lazily on the first load, then reused until onDestroy stops it.
            listRequestQueue = Volley.newRequestQueue(getActivity());
        }
        RequestQueue requestQueue = listRequestQueue;
        String url = ConfigValue.API_URL + "order/orderlist";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.json(response);
                        Log.e(TAG, "待支付============" + response.toString());

                        try {
                            JSONObject jsonResult = new JSONObject(response);
                            String code = jsonResult.getString("code");
                            String msg = jsonResult.getString("msg");
                            // The server's code string "0" means success. Any other code shows the
                            // server's msg and is handled like a failed load.
                            if (code.equals("0")) {
                                JSONArray dataArray = jsonResult.getJSONArray("data");
                                processOrderDaizhifuListData(dataArray.toString());
                                // Cleared only after the page has been merged, so the next scroll
                                // can start another load.
                                loadingMore = false;
                            } else if (!code.equals("0")) {
                                ToastUtil.show(getActivity(), msg + "");
                                footerView.setVisibility(View.GONE);
                                loadFailed();

                            }
                        } catch (Exception e) {
                            // Malformed JSON, or a missing code, msg or data field, is handled
                            // like a network failure.
                            loadFailed();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "请求失败" + volleyError);
                loadFailed();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // Built when Volley asks for the body, so it uses whatever stringDateShort holds
                // at that moment.
                map.put("apitoken", MD5Util.string2MD5("order" + "orderlist" + stringDateShort + "YOUR_API_SALT"));
                map.put("apifrom", "androidapp" + "1.1.4" + "-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("type", "1");
                // Read when the request body is built, not when the request is queued.
                map.put("page", String.valueOf(page));
                map.put("limit", "10");
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    private void processOrderDaizhifuListData(String response) {



        Gson gson = new Gson();
        // Overwrites the reference to the latest page, while goodsOrderManagerModelsss keeps the
        // running total.
        goodsOrderManagerModels = gson.fromJson(
                response, new TypeToken<List<GoodsOrderManagerModel>>() {
                }.getType());
        // Load-more appends, then refills the adapter from the whole list. For example, 10 orders
        // plus a page of 4 shows 14.
        if (page > 0) {
            goodsOrderManagerModelsss.addAll(goodsOrderManagerModels);
            daizhifuAdapter.clear();
            daizhifuAdapter.addAll(goodsOrderManagerModelsss);
            daizhifuAdapter.notifyDataSetChanged();
            footerView.setVisibility(View.GONE);


        } else if (page == 0) {
            // A first-page load replaces everything. A refresh after 14 rows that returns 10
            // leaves exactly 10.
            if ( goodsOrderManagerModelsss.size()>0){
                goodsOrderManagerModelsss.clear();
            }

            goodsOrderManagerModelsss.addAll(goodsOrderManagerModels);
            daizhifuAdapter.clear();
            daizhifuAdapter.addAll(goodsOrderManagerModelsss);
            // Stops the pull-to-refresh spinner. The footer is hidden only by the load-more
            // branch.
            mySwipeRefreshLayout.setRefreshing(false);


        }



    }



    // 商品详情
    private void getOrderInfoUsecase(final String order_id) {
        // Builds its own request queue on each call, separate from the shared list queue.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        String url = ConfigValue.API_URL + "order/lorder";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.json(response);
                        Log.e(TAG, "商品详情============" + response.toString());

                        try {
                            JSONObject jsonResult = new JSONObject(response);
                            String code = jsonResult.getString("code");
                            String msg = jsonResult.getString("msg");
                            // The dialog is dismissed on both the success code and an error code.
                            if (code.equals("0")) {
                                customDialog.dismiss();
                                JSONArray dataArray = jsonResult.getJSONArray("data");
                                processOrderInfoData(dataArray.toString(),order_id);


                            } else if (!code.equals("0")) {
                                ToastUtil.show(getActivity(), msg + "");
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
                map.put("apitoken", MD5Util.string2MD5("order" + "lorder" + stringDateShort + "YOUR_API_SALT"));
                map.put("apifrom", "androidapp" + "1.1.4" + "-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("order_id", order_id);
                return map;

            }
        };
        requestQueue.add(stringRequest);
    }

    private void processOrderInfoData(String response, String order_ids) {
        Gson gson = new Gson();
        orderInfoModels = gson.fromJson(response, new TypeToken<List<OrderInfoModel>>() {
        }.getType());
        // Only the first returned order is checked. The detail screen opens only while nowtime is
        // below qdjtime; otherwise nothing happens.
        if (orderInfoModels.size() > 0) {
            int qdjtime;
            int nowtime;
            qdjtime = orderInfoModels.get(0).getQdjtime();
            nowtime = orderInfoModels.get(0).getNowtime();
            if (nowtime < qdjtime) {
                Intent intent = new Intent(getActivity(), MyGoodsOrderInfoActivity.class);
                intent.putExtra("order_id", order_ids);
                startActivity(intent);
            }
        } else {
            ToastUtil.show(getActivity(), "获取订单消息失败，操作失败");
        }
    }

    //取消 自动取消 订单
    private void getQuXiaoOrderUsecase(final String order_idss,final int tag) {
        // Each cancel gets its own request queue.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        String url = ConfigValue.API_URL + "order/qorder";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.json(response);
                        Log.e(TAG, "取消订单============" + response.toString());

                        try {
                            JSONObject jsonResult = new JSONObject(response);
                            String code = jsonResult.getString("code");
                            String msg = jsonResult.getString("msg");
                            // A success code and an error code both show the server's msg and
                            // reload page 0, so the list reflects the server's current state.
                            if (code.equals("0")) {
                                ToastUtil.show(getActivity(), msg + "");

                                page=0;
                                initDate();

                                customDialog.dismiss();
                            } else if (!code.equals("0")) {
                                page=0;
                                initDate();
                                ToastUtil.show(getActivity(), msg + "");
                                customDialog.dismiss();
                            }
                        } catch (Exception e) {
                            // An unreadable response also closes the dialog and reloads the first
                            // page.
                            customDialog.dismiss();
                            page=0;
                            initDate();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network failure only the dialog is closed, and the list is not reloaded.
                Log.e(TAG, "请求失败" + volleyError);
                customDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("apitoken", MD5Util.string2MD5("order" + "qorder" + stringDateShort + "YOUR_API_SALT"));
                map.put("apifrom", "androidapp" + "1.1.4" + "-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("order_id", order_idss);
                return map;
            }
        };
        // The request has a 50-second timeout and zero retries, so Volley never resends a cancel
        // on its own.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));
        requestQueue.add(stringRequest);
    }



    /**
     * 最后一个可见的item的索引
     */
    private int lastVisibleItem = 0;


    /**
     * Created with the fragment and bound to the looper of the thread that constructs it. initDate
     * therefore runs there, not on the timer thread.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // Reloads run only at page 0. At a higher page a reload would go through the
                    // load-more branch and append the same page again.
                    if (page == 0) {
                        initDate();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    Timer timer = new Timer();
    /**
     * Runs on the Timer's background thread and only posts message 2, leaving view and request
     * work to handler.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 2;
            handler.sendMessage(message);
        }
    };

    /**
     * Stays 0 until the first onResume and is set to 1 afterwards.
     */
    private int  shuaxinTag=0;

    RequestOptions options = new RequestOptions()
            .centerCrop()
            .placeholder(R.drawable.img_alldefault)
            .error(R.drawable.img_alldefault);



}
