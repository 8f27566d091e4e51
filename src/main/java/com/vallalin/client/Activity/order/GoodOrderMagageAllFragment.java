/*
 * Shows a paged list of orders for the stored user key, fetched by POSTing to order/orderlist with
 * Volley and parsed with Gson into GoodsOrderManagerModel rows. onResume and pull-to-refresh load
 * page 0, which replaces the list; scrolling the footer into view loads the next page, which is
 * appended to goodsOrderManagerModelsss before the adapter is refilled from it. Each row's convert
 * sets status text, buttons and a payment countdown from order_status. Row actions cancel an order
 * (order/qorder), hide a finished or cancelled one after a confirmation popup (order/noshoworder),
 * or check the payment deadline (order/lorder) before opening MyGoodsOrderInfoActivity. All
 * requests read the shared key, stringDateShort and page fields, so initView must have run before
 * any load starts.
 */
package com.vallalin.client.Activity.order;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodOrderMagageAllFragment extends Fragment {
    private static final String TAG = GoodOrderMagageAllFragment.class.getSimpleName();

    /**
     * Root view is cached for the life of this fragment instance, so initView and initEvent run
     * once and the adapter, footer and listeners are not attached twice.
     */
    private View goodordermagageallLayout;
    private ListView lv_listview;
    private QuickAdapter<GoodsOrderManagerModel> orderALLAdapter;
    /**
     * User key read from the "UserInfo" preferences and sent with every request; it is null when
     * the preference is absent.
     */
    private String key;
    private CustomDialog customDialog;
    /**
     * Date string from TimeUtils that goes into every apitoken; it is refreshed at the start of
     * each list load.
     */
    private String stringDateShort;
    private SwipeRefreshLayout mySwipeRefreshLayout;
    private View footerView;
    /**
     * Zero-based page index sent to the list endpoint; its value also decides in
     * processOrderDaizhifuListData whether results replace or extend the list.
     */
    private int page = 0;
    /**
     * Index of the last visible ListView position, footer included, kept up to date by onScroll.
     */
    private int lastVisibleItem = 0;
    /**
     * Orders from the most recent page only; the scroll listener stops asking for more pages once
     * this comes back empty.
     */
    private List<GoodsOrderManagerModel> goodsOrderManagerModels;
    private List<OrderInfoModel> orderInfoModels;
    private PopupWindow popupWindow5;
    /**
     * Preference that picks the wording on unpaid rows; "0" gives the auto-cancel text, any other
     * value the auto-confirm text.
     */
    private String for_payment_type = "0";
    private QuickAdapter<GoodsOrderManagerModel.GoodsOrderlistBean> quickAdapter1;
    /**
     * All orders loaded so far across pages; the adapter is cleared and refilled from this list
     * after each load.
     */
    private ArrayList<GoodsOrderManagerModel> goodsOrderManagerModelsss=new ArrayList<>();
    /**
     * Created lazily by getRequestQueue and stopped and cleared in onDestroy.
     */
    private RequestQueue mRequestQueue;

    RequestOptions options= new RequestOptions()
            .centerCrop()
            .placeholder(R.drawable.img_alldefault)
            .error(R.drawable.img_alldefault);
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls return the same view instead of inflating a new one, so state built in
        // initView survives.
        if (goodordermagageallLayout == null) {
            goodordermagageallLayout = inflater.inflate(R.layout.fragment_goodordermagageall, null);
            // initView must come first: initEvent registers on mySwipeRefreshLayout, which
            // initView looks up.
            initView();
            initEvent();
        } else {
            ViewGroup parent = (ViewGroup) goodordermagageallLayout.getParent();
        }

        return goodordermagageallLayout;
    }
    private void initEvent() {
        mySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 0 makes processOrderDaizhifuListData replace the list rather
                // than append to it.
                page = 0;
                initDate();
            }
        });
    }
    private void initDate() {
        // With no network the load is skipped and resetLoadState undoes the page step a scroll
        // load made.
        if (network()) {
            getOrdeALLListUsecase();
        } else {
            resetLoadState();
        }
    }

    /** A load that did not happen: stops the spinner, hides the footer and takes back its page. */
    private void resetLoadState() {
        mySwipeRefreshLayout.setRefreshing(false);
        footerView.setVisibility(View.GONE);
        // Keeps page from going below 0: a failed scroll load of page 2 goes back to 1, while a
        // failed refresh stays at 0.
        if (page > 0) {
            page = page - 1;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // This reloads from the first page. It also runs after the cancel and mark-received
        // calls, which invoke onResume directly to reload.
        page = 0;
        initDate();
    }

    private void initView() {
        // Preferences are read once, when the view is first built; later changes are not seen by
        // this instance.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        key = sharedPreferences.getString("key", null);
        for_payment_type = sharedPreferences.getString("for_payment_type", "0");
        // Shown before the cancel and delete requests and dismissed in their callbacks.
        customDialog=new CustomDialog(getActivity(), "加载中..", R.style.CustomDialog);
        stringDateShort= TimeUtils.getStringDateShort();
        mySwipeRefreshLayout=goodordermagageallLayout.findViewById(R.id.id_swipe_ly);
        lv_listview=goodordermagageallLayout.findViewById(R.id.lv_listview);
        // The footer takes the position after the last order, which is why lastVisibleItem equals
        // orderALLAdapter.getCount() when the footer is on screen.
        footerView = View.inflate(getActivity(), R.layout.footer_layoutsss, null);
        // Added before setAdapter below; on older Android versions ListView accepts footers only
        // before an adapter is set.
        lv_listview.addFooterView(footerView);
        mySwipeRefreshLayout.setColorSchemeColors(
                getResources().getColor(android.R.color.holo_blue_bright),
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_red_light));
        lv_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Loads the next page only once scrolling has stopped with the
                // footer in view. With no orders the footer alone gives 0 + 1 - 1 = 0, which
                // matches a count of 0, so a further page is asked for only while the last page
                // loaded returned orders.
                if (lastVisibleItem == orderALLAdapter.getCount() && scrollState == SCROLL_STATE_IDLE
                        && goodsOrderManagerModels != null && !goodsOrderManagerModels.isEmpty()) {
                    footerView.setVisibility(View.VISIBLE);
                    // page is stepped up before the request; resetLoadState steps it back if the
                    // load fails or cannot start.
                    page = page + 1;
                    initDate();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is enabled only while the first row is visible, so pulling down
                // in the middle of the list scrolls it instead of reloading.
                if (firstVisibleItem == 0) {
                    mySwipeRefreshLayout.setEnabled(true);
                } else {
                    mySwipeRefreshLayout.setEnabled(false);
                }
                // Example: with 30 orders plus the footer, firstVisibleItem 22 and
                // visibleItemCount 9 give 22 + 9 - 1 = 30, equal to the adapter count of 30, so
                // the footer is showing.
                lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
            }
        });

        // Row adapter; convert binds one order to the item_myordermanager layout each time a row
        // is shown.
        orderALLAdapter=new QuickAdapter<GoodsOrderManagerModel>(getActivity(), R.layout.item_myordermanager) {
            @Override
            protected void convert(BaseAdapterHelper helper, GoodsOrderManagerModel item) {
                String order_status = item.getOrder_status();
                HorizongtalRecyclerView rv_goodslistListView = helper.getView(R.id.rv_goodslistListView);
                // A fresh horizontal layout manager and goods adapter are made on every bind;
                // tapping any goods item opens the detail screen for this row's order.
                rv_goodslistListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                final OrderListGoodslistRecycleerAdapter orderListGoodslistRecycleerAdapter = new OrderListGoodslistRecycleerAdapter();
                orderListGoodslistRecycleerAdapter.setContent(getActivity());
                List<GoodsOrderManagerModel.GoodsOrderlistBean> goodsOrderBean = item.getGoods();
                orderListGoodslistRecycleerAdapter.setData(goodsOrderBean);
                rv_goodslistListView.setAdapter(orderListGoodslistRecycleerAdapter);
                orderListGoodslistRecycleerAdapter.setOnOrderGoodsRecyclerView(new OrderListGoodslistRecycleerAdapter.OnOrderGoodsRecyclerView() {
                    @Override
                    public void onClick(int position) {
                        Intent intent = new Intent(getActivity(), MyGoodsOrderInfoActivity.class);
                        intent.putExtra("order_id", item.getOrder_id());
                        startActivity(intent);
                    }
                });

                helper.setText(R.id.tv_shopname,""+item.getReferer());
                // Counts entries in the goods list, not the quantities within them.
                helper.setText(R.id.tv_size,"共"+item.getGoods().size()+"件商品");
                helper.setText(R.id.tv_singlezonge,"实付：￥"+item.getTotal_amount());
                helper.setText(R.id.tv_zyajing,"含押金：￥"+item.getPackage_money());
                TextView tv_statusname = helper.getView(R.id.tv_statusname);
                TextView tv_gotodo = helper.getView(R.id.tv_gotodo);
                LinearLayout datas_show = helper.getView(R.id.datas_show);
                TextView tv_gotodelect = helper.getView(R.id.tv_gotodelect);
                TextView tv_delectorder = helper.getView(R.id.tv_delectorder);
                TimeTextView shengyu_dates = helper.getView(R.id.shengyu_dates);

                // Independent checks on order_status: "1" shows the countdown block and the cancel
                // button, "4" and "5" show the delete button, and "2" and "3" hide all three.
                if (order_status.equals("1")) {
                    tv_statusname.setText("待支付");
                    tv_gotodo.setText("立即支付");
                    datas_show.setVisibility(View.VISIBLE);
                    tv_gotodelect.setVisibility(View.VISIBLE);
                    tv_delectorder.setVisibility(View.GONE);
                }
                if (order_status.equals("2")) {
                    tv_statusname.setText("待发货");
                    tv_gotodo.setText("待发货");
                    datas_show.setVisibility(View.GONE);
                    tv_gotodelect.setVisibility(View.GONE);
                    tv_delectorder.setVisibility(View.GONE);
                }
                if (order_status.equals("3")) {
                    tv_statusname.setText("待收货");
                    tv_gotodo.setText("派送中");
                    datas_show.setVisibility(View.GONE);
                    tv_gotodelect.setVisibility(View.GONE);
                    tv_delectorder.setVisibility(View.GONE);
                }
                if (order_status.equals("4")) {
                    tv_statusname.setText("已完成");
                    tv_gotodo.setText("已完成");
                    tv_delectorder.setVisibility(View.VISIBLE);
                    datas_show.setVisibility(View.GONE);
                    tv_gotodelect.setVisibility(View.GONE);
                }
                if (order_status.equals("5")) {
                    tv_statusname.setText("已取消");
                    tv_gotodo.setText("已取消");
                    tv_delectorder.setVisibility(View.VISIBLE);
                    datas_show.setVisibility(View.GONE);
                    tv_gotodelect.setVisibility(View.GONE);
                }
                // The listener checks the status again; only a status "1" order starts a cancel,
                // with tag 0 so success reloads the list from page 0.
                tv_gotodelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (order_status.equals("1")) {
                            customDialog.show();
                            getQuXiaoOrderUsecase(item.getOrder_id(),0);
                        }

                    }
                });
                // Set on every row, but the delete button is visible only for statuses "4" and
                // "5".
                tv_delectorder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeleteOrderPopuwindow(item.getOrder_id());
                    }
                });
                // For status "1" the main button goes through the deadline check in
                // getOrderInfoUsecase; for the other statuses it opens the detail screen directly.
                tv_gotodo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (order_status.equals("1")) {
                            // Offline, tapping pay does nothing.
                            if (network()){
                                getOrderInfoUsecase(item.getOrder_id());
                            }
                        }
                        if (order_status.equals("3")) {
                            Intent intent=new Intent(getActivity(), MyGoodsOrderInfoActivity.class);
                            intent.putExtra("order_id", item.getOrder_id());
                            startActivity(intent);
                        }
                        if (order_status.equals("2")||order_status.equals("4")||order_status.equals("5")) {
                            Intent intent=new Intent(getActivity(), MyGoodsOrderInfoActivity.class);
                            intent.putExtra("order_id", item.getOrder_id());
                            startActivity(intent);
                        }

                    }
                });
                if (order_status.equals("1")) {
                    // Both times come from the server, so the device clock plays no part in
                    // whether the countdown shows.
                    if (item.getQdjtime() > item.getNowtime()){
                        long[] times = {0,0,0,0};
                        // The remaining time is formatted as "mm:ss" and split at the colon; for
                        // "07:45", mMinuts is "07" and mSendond "45", giving times {0, 0, 7, 45},
                        // with the first two slots left at 0.
                        String result1 = TimeUtils.formatData("mm:ss", (long) (item.getQdjtime()-item.getNowtime()));
                        String mMinuts=result1.substring(0,result1.indexOf(":"));
                        String mSendond=result1.substring(result1.length()-2,result1.length());
                        times[2] = Integer.valueOf(mMinuts);
                        times[3] = Integer.valueOf(mSendond);
                        // The timer is started and given its times only if it is not already
                        // running. A view already counting for the same order keeps its current
                        // values; one reused from another order takes the new times.
                        if (!shengyu_dates.isRun()) {
                            shengyu_dates.run();
                            shengyu_dates.setTimes(times);
                        } else if (!item.getOrder_id().equals(shengyu_dates.getTag(R.id.shengyu_dates))) {
                            shengyu_dates.setTimes(times);
                        }
                        // The order id is stored on the timer view so a later bind can tell
                        // whether the view now shows a different order.
                        shengyu_dates.setTag(R.id.shengyu_dates, item.getOrder_id());
                        // A confirm_status of "1" hides the timer and shows the confirmed text;
                        // otherwise the timer stays visible and the second label depends on
                        // for_payment_type.
                        if (item.getConfirm_status().equals("1")) {
                            helper.setText(R.id.tv_shengyu,"已确认订单");
                            shengyu_dates.setVisibility(View.GONE);
                            helper.setVisible(R.id.tv_shengyu2, false);
                        }else{
                            if (!for_payment_type.equals("0")) {
                                helper.setText(R.id.tv_shengyu,"剩余");
                                shengyu_dates.setVisibility(View.VISIBLE);
                                helper.setVisible(R.id.tv_shengyu2, true);
                                helper.setText(R.id.tv_shengyu2,"自动确认");
                            }else{
                                helper.setText(R.id.tv_shengyu,"剩余");
                                shengyu_dates.setVisibility(View.VISIBLE);
                                helper.setVisible(R.id.tv_shengyu2, true);
                                helper.setText(R.id.tv_shengyu2,"自动取消");

                            }

                        }

                    }else{
                        // Past the deadline the timer is hidden: the confirmed text shows when
                        // confirm_status is "1" or for_payment_type is not "0", and the
                        // auto-cancelled text shows only when neither holds.
                        if (item.getConfirm_status().equals("1")) {
                            if (!for_payment_type.equals("0")) {
                                helper.setText(R.id.tv_shengyu,"已确认订单");
                                shengyu_dates.setVisibility(View.GONE);
                                helper.setVisible(R.id.tv_shengyu2, false);
                            }else{
                                helper.setText(R.id.tv_shengyu,"已确认订单");
                                shengyu_dates.setVisibility(View.GONE);
                                helper.setVisible(R.id.tv_shengyu2, false);
                            }

                        }else{
                            if (!for_payment_type.equals("0")) {
                                helper.setText(R.id.tv_shengyu,"已确认订单");
                                shengyu_dates.setVisibility(View.GONE);
                                helper.setVisible(R.id.tv_shengyu2, false);
                            }else{
                                helper.setText(R.id.tv_shengyu,"已自动取消订单");
                                shengyu_dates.setVisibility(View.GONE);
                                helper.setVisible(R.id.tv_shengyu2, false);
                            }

                        }

                    }

                }

            }
        };

        // Set after addFooterView above, as the footer requires.
        lv_listview.setAdapter(orderALLAdapter);

    }

    private boolean network() {
        // Any nonzero result from Utils.isNetworkAvailable counts as connected.
        return Utils.isNetworkAvailable(getActivity()) != 0;
    }
    private RequestQueue getRequestQueue() {
        // Built on the application context so the queue does not hold on to the activity.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        }
        return mRequestQueue;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the field after stop means a later getRequestQueue call builds a new queue.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
    }
    private void getOrdeALLListUsecase() {
        // Refreshed before each list load so the token here, and those built by later row actions,
        // use the current date.
        stringDateShort = TimeUtils.getStringDateShort();
        // One request queue is shared by every call and stopped in onDestroy.
        RequestQueue requestQueue = getRequestQueue();
        String url= ConfigValue.API_URL + "order/orderlist";
        StringRequest stringRequest=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.json(s);
                Log.e(TAG,"全部============"+s.toString());
                try {
                    // The response is expected as a JSON object with code, msg and, on success, a
                    // data array.
                    JSONObject _joResult=new JSONObject(s);
                    String code=_joResult.getString("code");
                    String msg=_joResult.getString("msg");
                    // Only code "0" is treated as success. A missing code or msg field, or a body
                    // that is not JSON, lands in the catch, which stops the loading indicators and
                    // steps page back, and the list is left as it was.
                    if (code.equals("0")) {
                        JSONArray nwArray = _joResult.getJSONArray("data");
                        // The data array is turned back into a string so Gson can parse it into
                        // typed models.
                        processOrderDaizhifuListData(nwArray.toString());
                    }
                    if (!code.equals("0")) {
                        // A non-zero code shows the server's msg and stops both loading
                        // indicators.
                        ToastUtil.show(getActivity(), ""+ msg);
                        mySwipeRefreshLayout.setRefreshing(false);
                        footerView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    resetLoadState();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG,"请求失败"+volleyError);
                // A network or HTTP error resets the same way as a missing connection.
                resetLoadState();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map=new HashMap<>();
                // The token is an MD5 of "order", the endpoint name, the date and the salt. The
                // same pattern is used by every request here with a different endpoint name.
                // stringDateShort is read again at each list load, so the tokens carry today's date.
                map.put("apitoken", MD5Util.string2MD5("order"+"orderlist"+stringDateShort+"YOUR_API_SALT"));
                // Identifies the client by a fixed app string followed by the OS release, brand
                // and model from ConfigValue.
                map.put("apifrom", "androidapp1.1.4-Android"+ ConfigValue.USERPHONE_VERSIONRELEASE+"-"+ConfigValue.USERPHONE_BRAND+"-"+ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("type","0");
                map.put("page",String.valueOf(page));
                // Pages are requested 30 orders at a time. page starts at 0, goes up by one per
                // scroll-to-end and back by one when that load fails, and returns to 0 on refresh
                // or resume.
                map.put("limit", "30");
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
    private void processOrderDaizhifuListData(String response) {
        Gson gson=new Gson();
        // Replaces goodsOrderManagerModels with just this page; an empty data array leaves it
        // empty, which stops further paging.
        goodsOrderManagerModels = gson.fromJson(response, new TypeToken<List<GoodsOrderManagerModel>>() {}.getType());
        // Example: page 0 returns 30 orders and page 1 returns 12; the accumulated list then holds
        // 42 and the adapter is refilled with all 42.
        if (page > 0){
               goodsOrderManagerModelsss.addAll(goodsOrderManagerModels);
               orderALLAdapter.clear();
               orderALLAdapter.addAll(goodsOrderManagerModelsss);
               orderALLAdapter.notifyDataSetChanged();
               // Only the footer is hidden here, since a page above 0 comes from scrolling rather
               // than from pull-to-refresh.
               footerView.setVisibility(View.GONE);
        }else{
                if (page == 0) {
                    // Earlier results are dropped first, so a refresh or resume does not show
                    // orders twice.
                    if (goodsOrderManagerModelsss.size()>0){
                        goodsOrderManagerModelsss.clear();
                    }
                    goodsOrderManagerModelsss.addAll(goodsOrderManagerModels);
                    orderALLAdapter.clear();
                    orderALLAdapter.addAll(goodsOrderManagerModelsss);

                    // Stops the pull-to-refresh spinner; the footer is not touched on this path.
                    mySwipeRefreshLayout.setRefreshing(false);
                }
        }
    }
    /**
     * Marks an order as received at order/received; on code "0" it dismisses the dialog and
     * reloads through onResume, on any other code it dismisses the dialog and shows msg.
     */
    private void getSureShOuhuoOrderUsecase(final String order_idss) {
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        String url= ConfigValue.API_URL + "order/received";
        StringRequest stringRequest=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.json(s);
                Log.e(TAG,"确认收货============"+s.toString());
                try {
                    JSONObject _joResult=new JSONObject(s);
                    String code=_joResult.getString("code");
                    String msg=_joResult.getString("msg");
                    if (code.equals("0")) {
                        customDialog.dismiss();
                        onResume();
                    }
                    if (!code.equals("0")) {
                        customDialog.dismiss();
                        ToastUtil.show(getActivity(), ""+ msg);
                    }
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG,"请求失败"+volleyError);

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map=new HashMap<>();
                map.put("apitoken", MD5Util.string2MD5("order"+"received"+stringDateShort+"YOUR_API_SALT"));
                map.put("apifrom", "androidapp1.1.4-Android"+ ConfigValue.USERPHONE_VERSIONRELEASE+"-"+ConfigValue.USERPHONE_BRAND+"-"+ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("order_id",order_idss);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * tag chooses what a successful cancel does: 0 (row cancel button) reloads from page 0, 1 (pay
     * flow past the deadline) opens the order's detail screen.
     */
    private void getQuXiaoOrderUsecase(final String order_idss, final int tag) {
        RequestQueue requestQueue = getRequestQueue();
        String url= ConfigValue.API_URL + "order/qorder";
        StringRequest stringRequest=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.json(s);
                Log.e(TAG,"取消订单============"+s.toString());
                try {
                    JSONObject _joResult=new JSONObject(s);
                    String code=_joResult.getString("code");
                    String msg=_joResult.getString("msg");
                    if (code.equals("0")) {
                        if (tag==0) {
                            customDialog.dismiss();
                            page=0;
                            initDate();
                        }else{
                            if (tag == 1) {
                                customDialog.dismiss();
                                Intent intent=new Intent(getActivity(), MyGoodsOrderInfoActivity.class);
                                intent.putExtra("order_id", order_idss);
                                startActivity(intent);
                            }
                        }
                    }
                    // A non-zero code reloads the list through onResume without showing msg.
                    if (!code.equals("0")) {
                        customDialog.dismiss();
                        onResume();
                    }
                } catch (Exception e) {
                    // A body that is not JSON, or lacks code or msg, only dismisses the dialog.
                    customDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG,"请求失败"+volleyError);
                customDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map=new HashMap<>();
                map.put("apitoken", MD5Util.string2MD5("order"+"qorder"+stringDateShort+"YOUR_API_SALT"));
                map.put("apifrom", "androidapp1.1.4-Android"+ ConfigValue.USERPHONE_VERSIONRELEASE+"-"+ConfigValue.USERPHONE_BRAND+"-"+ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("order_id",order_idss);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * The order id is passed unchanged to the delete request.
     */
    private void showDeleteOrderPopuwindow(final String order_id) {
        // A new full-screen popup is built on each tap; popupWindow5 holds the one most recently
        // shown, which its buttons dismiss.
        LayoutInflater inflater= (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popupwindow_deleteraddress, null);
        popupWindow5 = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout layout=popupView.findViewById(R.id.ll_showanim);
        popupWindow5.setAnimationStyle(R.style.popupAnimation);
        popupWindow5.setFocusable(true);
        popupWindow5.setOutsideTouchable(true);
        popupWindow5.setBackgroundDrawable(new BitmapDrawable());
        // Anchored to the list only to get a window token; Gravity.CENTER places it in the middle
        // of the screen.
        popupWindow5.showAtLocation(lv_listview, Gravity.CENTER,0,0);
        TextView course_ok=popupView.findViewById(R.id.course_ok);
        TextView course_no=popupView.findViewById(R.id.course_no);
        TextView txt_groupname=popupView.findViewById(R.id.txt_groupname);
        txt_groupname.setText("您确认删除该订单吗？");
        course_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the network check, so confirming while offline just
                // closes it.
                popupWindow5.dismiss();
                if (network()) {
                    customDialog.show();
                    getDelectOrderUsecase(order_id);
                }
            }
        });
        course_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow5.dismiss();
            }
        });
    }
    /**
     * Hides an order through order/noshoworder; on code "0" the list is reloaded from page 0, and
     * every other outcome only dismisses the dialog.
     */
    private void getDelectOrderUsecase(final String order_idss) {
        RequestQueue requestQueue = getRequestQueue();
        String url= ConfigValue.API_URL + "order/noshoworder";
        StringRequest stringRequest=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.json(s);
                Log.e(TAG,"删除订单============"+s.toString());
                try {
                    JSONObject _joResult=new JSONObject(s);
                    String code=_joResult.getString("code");
                    String msg=_joResult.getString("msg");
                    if (code.equals("0")) {
                        customDialog.dismiss();
                        page=0;
                        initDate();
                        // This runs straight after the reload is queued, so it redraws the current
                        // rows; the new list arrives later through processOrderDaizhifuListData.
                        orderALLAdapter.notifyDataSetChanged();
                    }
                    if (!code.equals("0")) {
                        customDialog.dismiss();

                    }
                } catch (Exception e) {
                    customDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG,"请求失败"+volleyError);
                customDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map=new HashMap<>();
                map.put("apitoken", MD5Util.string2MD5("order"+"noshoworder"+stringDateShort+"YOUR_API_SALT"));
                map.put("apifrom", "androidapp1.1.4-Android"+ ConfigValue.USERPHONE_VERSIONRELEASE+"-"+ConfigValue.USERPHONE_BRAND+"-"+ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("order_id",order_idss);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
    /**
     * Fetches one order from order/lorder so processOrderInfoData can compare its payment deadline
     * with the server time before anything opens.
     */
    private void getOrderInfoUsecase(final String order_id) {
        RequestQueue requestQueue = getRequestQueue();
        String url= ConfigValue.API_URL + "order/lorder";
        StringRequest stringRequest=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.json(s);
                Log.e(TAG,"商品详情============"+s.toString());
                try {
                    JSONObject _joResult=new JSONObject(s);
                    String code=_joResult.getString("code");
                    String msg=_joResult.getString("msg");
                    if (code.equals("0")) {
                        customDialog.dismiss();
                        JSONArray nwArray = _joResult.getJSONArray("data");
                        // The order id is passed along so the cancel or open step can use it
                        // without reading it back from the response.
                        processOrderInfoData(nwArray.toString(), order_id);
                    }
                    if (!code.equals("0")) {
                        ToastUtil.show(getActivity(), ""+ msg);
                        customDialog.dismiss();
                    }
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG,"请求失败"+volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map=new HashMap<>();
                map.put("apitoken", MD5Util.string2MD5("order"+"lorder"+stringDateShort+"YOUR_API_SALT"));
                map.put("apifrom", "androidapp1.1.4-Android"+ ConfigValue.USERPHONE_VERSIONRELEASE+"-"+ConfigValue.USERPHONE_BRAND+"-"+ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("order_id", order_id);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
    private void processOrderInfoData(String response, String order_ids) {
        Gson gson=new Gson();
        // Only the first entry of the parsed list is used.
        orderInfoModels = gson.fromJson(response, new TypeToken<List<OrderInfoModel>>() {}.getType());
        if (orderInfoModels.size()>0) {
            // Equal times count as past the deadline. Example: qdjtime 1000 and nowtime 1000
            // cancel with tag 1, which opens the detail screen once the cancel succeeds; nowtime
            // 990 opens it straight away.
            int qdjtime = orderInfoModels.get(0).getQdjtime();
            int nowtime = orderInfoModels.get(0).getNowtime();
            // payment deadline passed: cancel the order before opening it
            if (nowtime >= qdjtime) {
                getQuXiaoOrderUsecase(order_ids, 1);
            }else{
                Intent intent=new Intent(getActivity(), MyGoodsOrderInfoActivity.class);
                intent.putExtra("order_id", order_ids);
                startActivity(intent);
            }
        }else{
            // An empty data array shows an error toast and opens nothing.
            ToastUtil.show(getActivity(), "获取订单消息失败，操作失败");
        }
    }
}
