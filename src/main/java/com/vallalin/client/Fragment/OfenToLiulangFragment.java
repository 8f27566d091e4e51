/*
 * Shows a paged, expandable list of the goods the user recently browsed for the current supplier,
 * and lets the user change cart quantities from that list. onResume reads the supplier id and
 * login key from shared preferences, then loads list data through initData and fetches the cart.
 * Every request is a Volley POST on a new queue that is stopped in both callbacks, and it is
 * signed with an MD5 of an action name, the short date string and a fixed suffix. List replies go
 * to processGoodsListData, which replaces the accumulated list on page 0 and appends to it on
 * later pages. Cart replies update the adapter's cart data and the host activity's count.
 */
package com.vallalin.client.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.vallalin.client.Activity.GoodsInfoActivity;
import com.vallalin.client.Activity.MainTabActivity;
import com.vallalin.client.Adapter.OpenBuyLiurExGoodsListAdapter;
import com.vallalin.client.Config.ConfigValue;
import com.vallalin.client.Model.CartGoodsListModel;
import com.vallalin.client.Model.GoodsBean;
import com.vallalin.client.Model.OfenBuyGoodsListModel;
import com.vallalin.client.R;
import com.vallalin.client.Utils.MD5Util;
import com.vallalin.client.Utils.TimeUtils;
import com.vallalin.client.Utils.ToastUtil;
import com.vallalin.client.Utils.Utils;
import com.vallalin.client.View.views.AnimatedExpandableListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description :最近浏览
 */
public class OfenToLiulangFragment extends Fragment {

    /**
     * Tag passed to every Log.e call in this class.
     */
    private static final String TAG = OfenToLiulangFragment.class.getSimpleName();


    /**
     * Root view, inflated only once and kept, so later onCreateView calls return the same view
     * without running initView and initEvent again.
     */
    private View layout;
    /**
     * Host activity, cast in initView, which throws ClassCastException if the host is not a
     * MainTabActivity; the cart count is pushed to it through updateThree.
     */
    private MainTabActivity mactivity;
    private SwipeRefreshLayout mySwipeRefreshLayout;
    private View view_tag3;
    private AnimatedExpandableListView my_ExpandListView;
    private View footerView;
    private OpenBuyLiurExGoodsListAdapter openBuyLiurExGoodsListAdapter;
    /**
     * Re-read from the "ShopInfo" preferences on each onResume; it is null when nothing is stored,
     * and it goes into every request's parameters.
     */
    private String supplier_id;
    /**
     * Login key from the "UserInfo" preferences, defaulting to an empty string; the cart callbacks
     * treat the empty value as not logged in.
     */
    private String key;
    /**
     * Zero-based page index sent to the server; pull-to-refresh sets it to 0, reaching the bottom
     * increments it before the request, and resetLoadState steps it back after a failure so the
     * same page is asked for again.
     */
    private int page = 0;//默认加载页
    /**
     * Last visible position, computed in onScroll as firstVisibleItem + visibleItemCount - 1.
     */
    private int lastVisibleItem = 0;//最后可见数
    /**
     * Holds only the most recently parsed page; goodsBeanlistsss holds the running total.
     */
    private List<OfenBuyGoodsListModel> ofenBuyGoodsListModels;
    /**
     * All loaded groups in display order; the group and child click handlers index into it by
     * groupPosition.
     */
    private ArrayList<OfenBuyGoodsListModel> goodsBeanlistsss = new ArrayList<>();//商品列表合集
    /**
     * Set to totalItemCount - 1 so it compares directly with lastVisibleItem; when both match, the
     * last row (the footer included) is on screen.
     */
    private int scrolltotalItemCount = 0;//总个数
    /**
     * 0 until the first onResume, which sets it to 1 and loads; on every later resume the first
     * branch reloads page 0, so each resume triggers exactly one list load.
     */
    private int gototag = 0;
    /**
     * Cart goods, cleared and refilled in place by processCartgoodsListData and handed to the
     * adapter through setCartData.
     */
    private List<GoodsBean> cartgoodslists = new ArrayList<>();
    private RelativeLayout tv_nogoods;
    /**
     * Set at request start and cleared on success or in resetLoadState; while true, scrolling to
     * the bottom starts no second request.
     */
    private boolean isLoading = false;//正在加载
    /**
     * Recomputed on every successful list reply, so a refresh that returns items allows paging
     * again.
     */
    private boolean noMoreData = false;//没有更多

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout params are not applied from a
        // container.
        if (layout == null) {
            layout = inflater.inflate(R.layout.fragment_ofentoliulang, null);
            initView();
            initEvent();
        } else {
            ViewGroup parent = (ViewGroup) layout.getParent();
        }

        return layout;
    }


    private void initEvent() {
        // Pull-to-refresh resets page to 0, which makes processGoodsListData replace the list
        // instead of appending to it.
        mySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // 刷新
                page = 0;//重置为0
                initData();
            }
        });
    }

    private void initView() {
        // Fields are bound here in this order because the listeners below read the views and the
        // adapter.
        mactivity = (MainTabActivity) getActivity();
        mySwipeRefreshLayout = (SwipeRefreshLayout) layout.findViewById(R.id.search_swipe_ly3);
        view_tag3 = layout.findViewById(R.id.view_tag3);
        tv_nogoods = (RelativeLayout) layout.findViewById(R.id.tv_nogoods);
        my_ExpandListView = (AnimatedExpandableListView) layout.findViewById(R.id.search_ExpandListView3);
        // Null removes the default expand arrow from the group rows.
        my_ExpandListView.setGroupIndicator(null);
        footerView = View.inflate(getActivity(), R.layout.footer_layout, null);
        /**
         * 为ListView添加底部布局
         */
        my_ExpandListView.addFooterView(footerView);

        //设置刷新颜色
        mySwipeRefreshLayout.setColorSchemeColors(getResources().getColor(android.R.color.holo_blue_bright),
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_red_light));

        // Drives infinite scrolling: onScroll records positions and onScrollStateChanged fires a
        // load when the list comes to rest at the bottom.
        my_ExpandListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                /**判断滚动到底部并且滚动状态为空闲**/
                if (!isLoading && !noMoreData && lastVisibleItem == scrolltotalItemCount && scrollState == SCROLL_STATE_IDLE) {
                    //设置底部布局可见
                    footerView.setVisibility(View.VISIBLE);
                    // The increment comes before initData because getParams reads the page field
                    // when the request is sent.
                    page++;//后去下页再初始化一遍数据
                    initData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is allowed only while the first row is at the top, so the swipe
                // gesture does not take over a scroll in the middle of the list.
                if (firstVisibleItem == 0) {
                    mySwipeRefreshLayout.setEnabled(true);
                } else {
                    mySwipeRefreshLayout.setEnabled(false);
                }
                // Example: firstVisibleItem 15, visibleItemCount 6 and totalItemCount 21 give 20
                // and 20, which counts as the bottom.
                lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
                scrolltotalItemCount = totalItemCount - 1;
            }
        });

        // Tapping a group opens the goods detail with position 0; returning true marks the click
        // as handled, so the group does not expand or collapse.
        my_ExpandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Intent intent = new Intent(getActivity(), GoodsInfoActivity.class);
                // Concatenating with "" turns the goods id into a String whatever its declared
                // type.
                intent.putExtra("getGoods_id", "" + goodsBeanlistsss.get(groupPosition).getGoods_id());//商品id
                intent.putExtra("getposition", 0);
                startActivity(intent);
                return true;
            }
        });

        // Tapping a child opens the same goods' detail, with the child index passed as
        // "getposition".
        my_ExpandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(getActivity(), GoodsInfoActivity.class);
                intent.putExtra("getGoods_id", "" + goodsBeanlistsss.get(groupPosition).getGoods_id());//商品id
                intent.putExtra("getposition", childPosition);
                startActivity(intent);//打开商品详情
                return true;
            }
        });

        // One adapter instance for the fragment's lifetime; it is attached to the list only when
        // page 0 arrives.
        openBuyLiurExGoodsListAdapter = new OpenBuyLiurExGoodsListAdapter();
        openBuyLiurExGoodsListAdapter.setContent(getActivity(), view_tag3, my_ExpandListView);

        // Add-to-cart callback from the adapter; without a key it redraws the rows from the
        // adapter's data and asks the user to log in.
        openBuyLiurExGoodsListAdapter.setOnSelectedListenersaddcart(new OpenBuyLiurExGoodsListAdapter.OnSelectedListenersaddcart() {
            @Override
            public void onSelectedListenersaddcart(com.vallalin.client.Model.GoodsBean goodsBean, String getWholesale_id0, String addnum, String currentnum) {
                if (key.equals("")) {
                    openBuyLiurExGoodsListAdapter.notifyDataSetChanged();
                    ToastUtil.show(getActivity(), "请先登录");
                } else {
                    // Passes the wholesale id and both counts; only currentnum is sent to the
                    // server as num.
                    getAddGoodCartUsecase(getWholesale_id0, addnum, currentnum);
                }
            }
        });

        // Quantity-decrease callback; a num of "-2" is routed to the delete request, and any other
        // value to the quantity edit request.
        openBuyLiurExGoodsListAdapter.setOnSelectedListenersdelcart(new OpenBuyLiurExGoodsListAdapter.OnSelectedListenersdelcart() {
            @Override
            public void onSelectedListenersdelcart(com.vallalin.client.Model.GoodsBean goodsBean, String getWholesale_id0, String num) {
                if (key.equals("")) {
                    openBuyLiurExGoodsListAdapter.notifyDataSetChanged();
                    ToastUtil.show(getActivity(), "请先登录");
                } else {
                    if (num.equals("-2")) {
                        getDelGoodCartUsecase(getWholesale_id0);
                    } else {
                        getEditGoodCartUsecase(getWholesale_id0, num);
                    }
                }
            }
        });

    }


    /**
     * Preferences are read on every resume, so a login or supplier change made elsewhere is picked
     * up before the requests below run.
     */
    @Override
    public void onResume() {
        super.onResume();

        supplier_id = getActivity().getSharedPreferences("ShopInfo", Context.MODE_PRIVATE).getString("supplier_id", null);//供应商id
        key = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("key", "");//登录标示
        // Checked before the gototag == 0 branch, so on the first resume only that branch runs.
        if (gototag == 1) {
            page = 0;
            initData();
        }

        if (gototag == 0) {
            gototag = 1;
            initData();
        }

        //购物车
        getCartgoodlistUsecase();
    }

    /**
     * 请求数据
     */
    private void initData() {

        // Offline, network() shows a toast and returns false, and resetLoadState clears the
        // spinner and footer and undoes the page step.
        if (network()) {
            getGoodsListUsecase();
        } else {
            resetLoadState();
        }
    }

    /**
     * Undoes a started load; example: a failed load of page 3 sets page to 2, and page 0 stays 0.
     */
    private void resetLoadState() {
        isLoading = false;
        mySwipeRefreshLayout.setRefreshing(false);
        footerView.setVisibility(View.GONE);
        // The guard keeps page from going negative when a refresh of page 0 fails.
        if (page > 0) {
            page = page - 1;
        }
    }

    /**
     * 判断是否有网
     *
     * @return
     */
    private boolean network() {
        boolean flag = true;
        // Utils.isNetworkAvailable returns an int, and 0 is treated as no connection.
        if (Utils.isNetworkAvailable(getActivity()) == 0) {
            ToastUtil.show(getActivity(), "请连接网络");
            flag = false;
        }
        return flag;
    }

    //最近浏览列表
    private void getGoodsListUsecase() {//最近浏览
        // Set before the request is queued so that scroll events during the round trip cannot
        // start another load.
        isLoading = true;
        // 1.实例化一个请求队列
        final RequestQueue requestQueue = Volley.newRequestQueue(getActivity());

        // 2.设置访问地址
        String url = ConfigValue.API_URL + "goods/browselist";

        // 3.发送请求（发送POST请求）
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                // 请求成功的回调
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Each request has its own queue, so the queue is stopped once its only
                        // reply arrives.
                        requestQueue.stop();
                        Log.e(TAG, "最近浏览" + s.toString());

                        try {
                            // getString and getJSONArray throw when a key is missing or has the
                            // wrong type, which falls through to the catch and resets the load
                            // state.
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");
                            if (code.equals("0")) {
                                JSONArray nwArray = _joResult.getJSONArray("data");
                                // The "data" array is turned back into JSON text so Gson can bind
                                // it; an array's text always parses to a list, which may be empty.
                                processGoodsListData(nwArray.toString());
                            } else if (!code.equals("0")) {
                                ToastUtil.show(getActivity(), "" + msg);
                                // A non-zero code shows the server's msg and undoes the page step
                                // like a network failure does.
                                resetLoadState();
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "最近浏览解析失败", e);
                            ToastUtil.show(getActivity(), "请求失败");
                            resetLoadState();
                        }
                    }
                },
                // 请求失败的回调
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        requestQueue.stop();
                        Log.e(TAG, "请求失败" + volleyError);
                        ToastUtil.show(getActivity(), "请求失败");
                        resetLoadState();
                    }
                }) {// 发送请求（发送POST请求）
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                //✘✘✘请注意修改APItoken✘✘✘
                String stringDateShort = TimeUtils.getStringDateShort();
                // Signature: MD5 of "goodsbrowselist", the short date string and the suffix; the
                // other requests use their own action names in the same pattern.
                map.put("apitoken", MD5Util.string2MD5("goodsbrowselist" + stringDateShort + "YOUR_API_TOKEN_SALT"));
                // Client id made of the app version label plus the device's release, brand and
                // model from ConfigValue.
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);

                map.put("supplier_id", supplier_id);//供应商id
                map.put("key", key);
                map.put("page", String.valueOf(page));
                // Fixed page size of 20; noMoreData is set only when a page comes back empty, not
                // when it comes back short.
                map.put("limit", "20");
                return map;
            }
        };
        // 10-second timeout and 0 retries, so a failure reaches the ErrorListener after one
        // attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // 4.把这个请求排序加入到请求队列去执行
        // 请求队列负作用将发生请求，自动处理返回的内容
        requestQueue.add(stringRequest);
    }

    private void processGoodsListData(String response) {
        // A new Gson per call; the TypeToken keeps the generic element type for deserializing the
        // list.
        Gson gson = new Gson();
        ofenBuyGoodsListModels = gson.fromJson(response,
                new TypeToken<List<OfenBuyGoodsListModel>>() {
                }.getType());
        // Loading ends here before the page branches, so the next bottom scroll can fire unless
        // noMoreData is now true.
        isLoading = false;
        noMoreData = ofenBuyGoodsListModels.isEmpty();
        // Later pages append to the running list and hide the footer without resetting the adapter
        // or the scroll position.
        if(page>0){
            //延迟加载
            goodsBeanlistsss.addAll(ofenBuyGoodsListModels);
            openBuyLiurExGoodsListAdapter.notifyDataSetChanged();
            footerView.setVisibility(View.GONE);
        }else if (page == 0) {
            // Page 0 rebuilds the list from scratch and hands the adapter the current key and cart
            // data before setAdapter.
            if (goodsBeanlistsss.size() > 0) {
                goodsBeanlistsss.clear();
            }
            goodsBeanlistsss.addAll(ofenBuyGoodsListModels);
            openBuyLiurExGoodsListAdapter.setkey(key);
            openBuyLiurExGoodsListAdapter.setCartData(cartgoodslists);
            openBuyLiurExGoodsListAdapter.setData(goodsBeanlistsss);
            my_ExpandListView.setAdapter(openBuyLiurExGoodsListAdapter);
            // The refresh spinner is stopped only here on success; a page > 0 reply leaves it as
            // it was.
            mySwipeRefreshLayout.setRefreshing(false);
            // Jumps to the top after a refresh so the new first page is visible.
            my_ExpandListView.setSelection(0);
            // An empty first page hides the list container and shows the no-goods view; any items
            // reverse this.
            if (goodsBeanlistsss.size() == 0) {
                mySwipeRefreshLayout.setVisibility(View.GONE);
                tv_nogoods.setVisibility(View.VISIBLE);
            } else {
                mySwipeRefreshLayout.setVisibility(View.VISIBLE);
                tv_nogoods.setVisibility(View.GONE);
            }
        }
    }

    //========购物车处理=======
    private void getCartgoodlistUsecase() {

        // 1.实例化一个请求队列
        final RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        // 2.设置访问地址
        String url = ConfigValue.API_URL + "goods/cartlist";
        // 3.发送请求（发送POST请求）
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                // 请求成功的回调
                new Response.Listener<String>() {
                    // Cart list reply: code "0" passes the "data" object (an object here, not an
                    // array) to processCartgoodsListData; other codes show msg, and parse errors
                    // are only logged.
                    @Override
                    public void onResponse(String s) {
                        requestQueue.stop();
                        Logger.json(s);
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");
                            if (code.equals("0")) {
                                JSONObject data = _joResult.getJSONObject("data");
                                processCartgoodsListData(data.toString());
                            } else if (!code.equals("0")) {
                                ToastUtil.show(getActivity(), "" + msg);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "购物车解析失败", e);
                        }
                    }
                },
                // 请求失败的回调
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A failed cart fetch is only logged; the cart data and count keep their
                        // previous values.
                        requestQueue.stop();
                        Log.e(TAG, "请求失败" + volleyError);
                    }
                }) {// 发送请求（发送POST请求）
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // No retry policy is set on this request, so Volley's default policy applies; the
                // apitoken action name is "goodscartlist".
                Map<String, String> map = new HashMap<>();
                //✘✘✘请注意修改APItoken✘✘✘
                String stringDateShort = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("goodscartlist" + stringDateShort + "YOUR_API_TOKEN_SALT"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("supplier_id", supplier_id);//供应商id
                map.put("key", key);
                return map;
            }
        };
        // 4.把这个请求排序加入到请求队列去执行
        // 请求队列负作用将发生请求，自动处理返回的内容
        requestQueue.add(stringRequest);
    }


    /**
     * Parses the cart payload, pushes its number to the activity through updateThree, and replaces
     * cartgoodslists with goodslist.
     */
    private void processCartgoodsListData(String response) {
        Gson gson = new Gson();
        CartGoodsListModel cartGoodsListModell = gson.fromJson(response,
                CartGoodsListModel.class);

        mactivity.updateThree(cartGoodsListModell.getNumber());

        List<com.vallalin.client.Model.GoodsBean> cartgoodslist = cartGoodsListModell.getGoodslist();
        cartgoodslists.clear();
        // A null goodslist leaves the cart list empty after the clear above rather than holding
        // stale items.
        if (cartgoodslist != null) {
            cartgoodslists.addAll(cartgoodslist);
        }
        openBuyLiurExGoodsListAdapter.setCartData(cartgoodslists);
        // Redraws the rows so quantity controls reflect the fresh cart.
        openBuyLiurExGoodsListAdapter.notifyDataSetChanged();
    }

    //================购物车加减================
    //添加购物车数据请求
    private void getAddGoodCartUsecase(String wholesale_id,String addnum,String currentnum) {

        // 1.实例化一个请求队列
        final RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        // 2.设置访问地址
        String url = ConfigValue.API_URL + "goods/addcart";
        // 3.发送请求（发送POST请求）
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                // 请求成功的回调
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Add-to-cart reply: success reloads the whole cart list so the adapter
                        // and the activity's count come from the server; a non-zero code shows msg
                        // and redraws the rows.
                        requestQueue.stop();
                        Logger.json(s);
                        // JSON parse failures in this reply are caught and do nothing, so neither
                        // a toast nor a redraw follows.
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");
                            if (code.equals("0")) {
                                getCartgoodlistUsecase();
                            } else if (!code.equals("0")) {
                                ToastUtil.show(getActivity(), "" + msg);
                                openBuyLiurExGoodsListAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {

                        }
                    }
                },
                // 请求失败的回调
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        requestQueue.stop();
                        Log.e(TAG, "请求失败" + volleyError);
                    }
                }) {// 发送请求（发送POST请求）
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                //✘✘✘请注意修改APItoken✘✘✘
                String stringDateShort = TimeUtils.getStringDateShort();
                // Action name "goodsaddcart"; num carries the currentnum argument from the
                // callback.
                map.put("apitoken", MD5Util.string2MD5("goodsaddcart" + stringDateShort + "YOUR_API_TOKEN_SALT"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("supplier_id", supplier_id);
                map.put("wholesale_id", wholesale_id);//产品id
                map.put("num", currentnum);//数量
                return map;
            }
        };
        // 4.把这个请求排序加入到请求队列去执行
        // 请求队列负作用将发生请求，自动处理返回的内容
        requestQueue.add(stringRequest);
    }

    //修改购物车数量请求
    private void getEditGoodCartUsecase(String wholesale_id, String num) {

        // 1.实例化一个请求队列
        final RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        // 2.设置访问地址
        String url = ConfigValue.API_URL + "goods/charnum";
        // 3.发送请求（发送POST请求）
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                // 请求成功的回调
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Quantity-edit reply is handled like the add reply: success refetches the
                        // cart and a non-zero code shows msg and redraws.
                        requestQueue.stop();
                        Logger.json(s);
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");
                            if (code.equals("0")) {
                                getCartgoodlistUsecase();
                            } else if (!code.equals("0")) {
                                ToastUtil.show(getActivity(), "" + msg);
                                openBuyLiurExGoodsListAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {

                        }
                    }
                },
                // 请求失败的回调
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        requestQueue.stop();
                        Log.e(TAG, "请求失败" + volleyError);
                    }
                }) {// 发送请求（发送POST请求）
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                //✘✘✘请注意修改APItoken✘✘✘
                String stringDateShort = TimeUtils.getStringDateShort();
                // Action name "goodscharnum"; num is the value passed through from the decrease
                // callback.
                map.put("apitoken", MD5Util.string2MD5("goodscharnum" + stringDateShort + "YOUR_API_TOKEN_SALT"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("supplier_id", supplier_id);
                map.put("wholesale_id", wholesale_id);//产品id
                map.put("num", num);//数量
                return map;
            }
        };
        // 4.把这个请求排序加入到请求队列去执行
        // 请求队列负作用将发生请求，自动处理返回的内容
        requestQueue.add(stringRequest);
    }

    //删除
    private void getDelGoodCartUsecase(String wholesale_id) {

        // 1.实例化一个请求队列
        final RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        // 2.设置访问地址
        String url = ConfigValue.API_URL + "goods/delcart";
        // 3.发送请求（发送POST请求）
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                // 请求成功的回调
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Delete reply: success refetches the cart so the removed item leaves the
                        // adapter's cart data; a non-zero code shows msg and redraws.
                        requestQueue.stop();
                        Logger.json(s);
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");
                            if (code.equals("0")) {
                                getCartgoodlistUsecase();
                            } else if (!code.equals("0")) {
                                ToastUtil.show(getActivity(), "" + msg);
                                openBuyLiurExGoodsListAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {

                        }
                    }
                },
                // 请求失败的回调
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        requestQueue.stop();
                        Log.e(TAG, "请求失败" + volleyError);
                    }
                }) {// 发送请求（发送POST请求）
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                //✘✘✘请注意修改APItoken✘✘✘
                String stringDateShort = TimeUtils.getStringDateShort();
                // Action name "goodsdelcart"; only the wholesale id identifies the item, with no
                // num parameter.
                map.put("apitoken", MD5Util.string2MD5("goodsdelcart" + stringDateShort + "YOUR_API_TOKEN_SALT"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("supplier_id", supplier_id);
                map.put("wholesale_id", wholesale_id);//产品id
                return map;
            }
        };
        // 4.把这个请求排序加入到请求队列去执行
        // 请求队列负作用将发生请求，自动处理返回的内容
        requestQueue.add(stringRequest);
    }
}
