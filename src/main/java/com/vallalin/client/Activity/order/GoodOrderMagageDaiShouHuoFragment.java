/*
 * Shows a paged list of orders awaiting receipt, fetched by POST from the order list endpoint
 * through Volley and shown by a QuickAdapter whose rows each hold a horizontal list of that
 * order's goods. Loads at page 0 come from onResume and pull-to-refresh and replace the list,
 * while stopping the scroll at the footer increments page and appends the next batch. The page
 * counter, the last parsed batch and the accumulated list are shared by the scroll listener, the
 * request parameters and the response handler, so page must be set before initDate runs. Failed
 * loads go through resetLoadState, which rolls the page back. Tapping a row's goods or its button
 * opens the order detail screen with that order's id.
 */
package com.vallalin.client.Activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.vallalin.client.R;
import com.vallalin.client.UiTools.Adapter.listview.BaseAdapterHelper;
import com.vallalin.client.UiTools.Adapter.listview.QuickAdapter;
import com.vallalin.client.Utils.CustomDialog;
import com.vallalin.client.Utils.MD5Util;
import com.vallalin.client.Utils.TimeUtils;
import com.vallalin.client.Utils.ToastUtil;
import com.vallalin.client.Utils.Utils;
import com.vallalin.client.View.views.HorizongtalRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodOrderMagageDaiShouHuoFragment extends Fragment {


    private static final String TAG = GoodOrderMagageDaiShouHuoFragment.class.getSimpleName();
    private SwipeRefreshLayout mySwipeRefreshLayout;
    private View goodordermagagedaishouhuoLayout;
    /**
     * Zero-based page index sent to the server; 0 makes the response replace the list, anything
     * above 0 makes it append.
     */
    private int page = 0;
    /**
     * Login key from the "UserInfo" preferences, read once in initView and sent with every
     * request; it is null when the preference is absent.
     */
    private String key;//用户是否登录登陆
    private ListView lv_listview;
    /*
    * 订单绑定适配器listview
    * */
    private QuickAdapter<GoodsOrderManagerModel> daishouhuoAdapter;
    /*
* 初始化foolerview--------------上滑加载更多
* */
    private View footerView;
    /**
     * Index of the last visible ListView row, set in onScroll. Because the footer sits at the
     * index equal to the adapter count, equality means the footer is on screen: with 10 orders,
     * first visible 5 and 6 visible rows gives 5 + 6 - 1 = 10.
     */
    private int lastVisibleItem = 0;
    /**
     * Date string hashed into apitoken; it is refreshed before each list request, and the
     * confirm-receipt request reuses whatever the last list request left here.
     */
    private String stringDateShort;
    private CustomDialog customDialog;
    /**
     * Created on the first list request and stopped in onDestroy.
     */
    private RequestQueue requestQueue;
    /**
     * Orders gathered across all loaded pages; the adapter is always refilled from this list,
     * never from a single batch.
     */
    private ArrayList<GoodsOrderManagerModel> goodsOrderManagerModelsss = new ArrayList<>();
    /**
     * Glide options that centre-crop images and show the default image both while loading and on
     * error.
     */
    RequestOptions options = new RequestOptions()
            .centerCrop()
            .placeholder(R.drawable.img_alldefault)
            .error(R.drawable.img_alldefault);
    /**
     * Most recently parsed batch; the scroll listener loads another page only while this is
     * non-empty, so an empty page ends paging.
     */
    private List<GoodsOrderManagerModel> goodsOrderManagerModels;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is cached in a field, so views, adapter and listeners are built only once
        // and later calls return the same view.
        if (goodordermagagedaishouhuoLayout == null) {
            goodordermagagedaishouhuoLayout = inflater.inflate(R.layout.fragment_goodordermagagedaishouhuohuo, null);
            initView();
            
            initEvent();
        } else {    //复用已缓存的rootView
            ViewGroup parent = (ViewGroup) goodordermagagedaishouhuoLayout.getParent();
        }

        return goodordermagagedaishouhuoLayout;
    }
    private void initEvent() {
        /*
        * 下拉刷新数据
        * */
        mySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from the first page, which makes the response replace the
                // accumulated list.
                page = 0;
                initDate();
            }
        });

    }

    private void initDate() {

        // Without a network no request is sent, and resetLoadState stops the spinner, hides the
        // footer and returns any page taken by the scroll listener.
        if (network()) {
            /*
            * 待收货
            * */
            getOrderDaiShouHuoListUsecase();
        } else {
            resetLoadState();
        }
    }

    /** A load that did not happen: stops the spinner, hides the footer and takes back its page. */
    private void resetLoadState() {
        mySwipeRefreshLayout.setRefreshing(false);
        footerView.setVisibility(View.GONE);
        // Keeps page from going negative: a failed refresh stays at 0, while a failed load of page
        // 2 drops back to 1 so the next scroll asks for page 2 again.
        if (page > 0) {
            page--;
        }
    }

    /*
* 网络判断
* */
    private boolean network() {
        // Utils.isNetworkAvailable returns an int; only 0 is taken as no network.
        if (Utils.isNetworkAvailable(getActivity()) == 0) {
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume, including returning from the detail screen, reloads page 0 and so replaces
        // whatever pages were appended.
        page = 0;
         /*
       * 待收货
       * */
        initDate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The queue is still null when no list request has run.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    private void initView() {
        key = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("key", null);
        stringDateShort = TimeUtils.getStringDateShort();
        customDialog = new CustomDialog(getActivity(), "加载中..", R.style.CustomDialog);
        mySwipeRefreshLayout = (SwipeRefreshLayout) goodordermagagedaishouhuoLayout.findViewById(R.id.id_swipe_ly);
        lv_listview = (ListView) goodordermagagedaishouhuoLayout.findViewById(R.id.lv_listview);
        footerView = View.inflate(getActivity(), R.layout.footer_layoutsss, null);
        lv_listview.addFooterView(footerView);
         /*
        * 下拉刷新初始化
        * */
        mySwipeRefreshLayout.setColorSchemeColors(getResources().getColor(android.R.color.holo_blue_bright),
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_red_light));
        /*
        * listview滚动监听
        * */
        lv_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Loads more only when the footer is visible, scrolling has stopped and the last
                // batch had rows; the footer is shown first as a loading indicator and page is
                // bumped before the request reads it.
                if ((lastVisibleItem == daishouhuoAdapter.getCount()) && scrollState == SCROLL_STATE_IDLE
                        && goodsOrderManagerModels != null && !goodsOrderManagerModels.isEmpty()) {
                    footerView.setVisibility(View.VISIBLE);
                    page++;
                    initDate();

                }

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //已经加载到listview最顶部，可以下拉刷新
                if (firstVisibleItem == 0) {
                    // Pull-to-refresh is allowed only while the first row is visible, so a
                    // downward swipe in the middle of the list scrolls instead of refreshing.
                    mySwipeRefreshLayout.setEnabled(true);
                } else {
                    mySwipeRefreshLayout.setEnabled(false);
                }
                lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
            }
        });
        /*
        * 最外层适配器
        * */
        daishouhuoAdapter = new QuickAdapter<GoodsOrderManagerModel>(getActivity(), R.layout.item_myordermanager) {
            @Override
            protected void convert(BaseAdapterHelper helper, final GoodsOrderManagerModel item) {
                 /*
         * 订单商品展示列表 goodslistListView -RecycleView
         * */
                HorizongtalRecyclerView rv_goodslistListView = helper.getView(R.id.rv_goodslistListView);
                // Row views are recycled, so each bind builds a fresh horizontal layout manager
                // and goods adapter for the nested list of this order.
                rv_goodslistListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                OrderListGoodslistRecycleerAdapter orderListGoodslistRecycleerAdapter = new OrderListGoodslistRecycleerAdapter();
                orderListGoodslistRecycleerAdapter.setContent(getActivity());
                List<GoodsOrderManagerModel.GoodsOrderlistBean> goodsOrderBean = item.getGoods();
                orderListGoodslistRecycleerAdapter.setData(goodsOrderBean);
                rv_goodslistListView.setAdapter(orderListGoodslistRecycleerAdapter);
                 /*
       * 点击查看订单详情
       * */
                orderListGoodslistRecycleerAdapter.setOnOrderGoodsRecyclerView(new OrderListGoodslistRecycleerAdapter.OnOrderGoodsRecyclerView() {
                    @Override
                    public void onClick(int position) {
                        // A tap on any goods item opens the detail screen for the whole order,
                        // identified by order_id.
                        Intent intent = new Intent(getActivity(), MyGoodsOrderInfoActivity.class);
                        intent.putExtra("order_id", item.getOrder_id());
                        startActivity(intent);
                    }
                });
                /*
                * 所有控件的点击时间到了这里
                * */
                helper.setText(R.id.tv_shopname, "" + item.getReferer());
                // The count is the number of entries in the order's goods list.
                helper.setText(R.id.tv_size, "共" + item.getGoods().size() + "件商品");
                helper.setText(R.id.tv_singlezonge, "实付：￥" + item.getTotal_amount());
                helper.setText(R.id.tv_zyajing, "含押金：￥" + item.getPackage_money());
                /*
                * 状态
                * */
                TextView tv_statusname = helper.getView(R.id.tv_statusname);
                // The status text is fixed because this list only holds orders of one status.
                tv_statusname.setText("待收货"); // 待收货
               /*
                * tv_gotodo--订单操作按钮
                *  -- 查看详情
                * */
                TextView tv_gotodo = helper.getView(R.id.tv_gotodo);
                tv_gotodo.setText("查看详情");// 查看详情
                  /*
                * 隐藏底部操作
                * */
                LinearLayout datas_show = helper.getView(R.id.datas_show);
                // The bottom action area and the delete button are hidden on every row.
                datas_show.setVisibility(View.GONE);
                 /*
       * 控件的操作
       * */
                TextView tv_gotodelect = helper.getView(R.id.tv_gotodelect);
                tv_gotodelect.setVisibility(View.GONE);
                // Same navigation as tapping a goods item.
                tv_gotodo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), MyGoodsOrderInfoActivity.class);
                        intent.putExtra("order_id", item.getOrder_id());
                        startActivity(intent);
                    }
                });

            }

        };
        //绑定适配器
        lv_listview.setAdapter(daishouhuoAdapter);
    }
    /*
    * 获取带收货的数据
    * */
    private void getOrderDaiShouHuoListUsecase() {
        // The date is refreshed per request so the token is built from the current day.
        stringDateShort = TimeUtils.getStringDateShort();
        if (requestQueue == null) {
            // One queue, built on the application context, is reused by every later list request.
            requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        }

        String url = ConfigValue.API_URL + "order/orderlist";//获取订单列表接口
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Logger.json(s);
                        //请求结果恢复
                        Log.e(TAG, "待收货============" + s.toString());
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");

                            // Code "0" means success; the data array is turned back into a string
                            // and parsed with Gson.
                            if (code.equals("0")) {
                                JSONArray nwArray = _joResult.getJSONArray("data");
                                processOrderDaizhifuListData(nwArray.toString());

                            } else if (!code.equals("0")) {
                                // A non-zero code shows the server's msg and stops the spinner and
                                // footer; unlike resetLoadState, page keeps its value here.
                                ToastUtil.show(getActivity(), "" + msg);
                                mySwipeRefreshLayout.setRefreshing(false);
                                footerView.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            // Non-JSON bodies or a missing code, msg or data field land here and
                            // are handled like a failed load.
                            Log.e(TAG, "解析失败" + e);
                            resetLoadState();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network and HTTP errors also reset the load state.
                Log.e(TAG, "请求失败" + volleyError);
                resetLoadState();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // The token is the MD5 of the endpoint name, the current date string and a fixed
                // suffix, so it changes every day.
                map.put("apitoken", MD5Util.string2MD5("orderorderlist" + stringDateShort + "API_SALT_PLACEHOLDER"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("type", "3");//待收货
                // Volley calls getParams when it sends the request, so page carries its value at
                // send time.
                map.put("page", String.valueOf(page));
                // Ten orders per page; a batch of fewer still allows another load, and only an
                // empty one stops paging.
                map.put("limit", "10");
                return map;
            }
        };
        requestQueue.add(stringRequest);

    }
    /*
* 返回结果
* */

    private void processOrderDaizhifuListData(String response) {

        Gson gson = new Gson();
        // getJSONArray already ensured an array, so the parsed batch is a list, possibly empty.
        goodsOrderManagerModels = gson.fromJson(response, new TypeToken<List<GoodsOrderManagerModel>>() {
        }.getType());
        // Appending: the batch is added to the accumulated list and the adapter is cleared and
        // refilled from it, so page 1 with 10 orders grows 10 rows to 20.
        if (page > 0) {
            //存放订单数据的ArrayList<GoodsOrderManagerModel>

            goodsOrderManagerModelsss.addAll(goodsOrderManagerModels);
            daishouhuoAdapter.clear();
            daishouhuoAdapter.addAll(goodsOrderManagerModelsss);
            daishouhuoAdapter.notifyDataSetChanged();
            footerView.setVisibility(View.GONE);
        } else if (page == 0) {
            // First page: the accumulated list is emptied before the batch is added, so a refresh
            // never duplicates rows.
            if (goodsOrderManagerModelsss.size() > 0) {
                goodsOrderManagerModelsss.clear();
            }

            goodsOrderManagerModelsss.addAll(goodsOrderManagerModels);

            daishouhuoAdapter.clear();
            daishouhuoAdapter.addAll(goodsOrderManagerModelsss);

            // Only the refresh spinner is stopped on this path; the footer is left as it was.
            mySwipeRefreshLayout.setRefreshing(false);
        }


    }
    /*
    * 确定收货
    * */
    private void getSureShOuhuoOrderUsecase(final String order_idss) {
        // A separate local queue is made for each call, so onDestroy does not stop it.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        String url = ConfigValue.API_URL + "order/received";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Logger.json(s);
                        //请求结果恢复
                        Log.e(TAG, "确认收货============" + s.toString());
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");

                            // On success the dialog is closed and onResume is called directly,
                            // which reloads page 0 so the received order leaves the list.
                            if (code.equals("0")) {
                                customDialog.dismiss();
                                onResume();
                            } else if (!code.equals("0")) {
                                customDialog.dismiss();
                                ToastUtil.show(getActivity(), "" + msg);
                            }
                        } catch (Exception e) {

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Only logged; the dialog is not dismissed on this path.
                Log.e(TAG, "请求失败" + volleyError);
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // Same token scheme with this endpoint's name, using the date string left by the
                // last list request.
                map.put("apitoken", MD5Util.string2MD5("orderreceived" + stringDateShort + "API_SALT_PLACEHOLDER"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                // The order to mark as received, passed in by the caller.
                map.put("order_id", order_idss);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }


}
