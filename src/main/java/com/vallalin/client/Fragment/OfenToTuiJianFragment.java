/*
 * Shows a paged, expandable list of recommended goods from the server and lets the user add,
 * change or remove cart items from it. onCreateView builds the view tree and listeners once. Each
 * onResume re-reads the supplier, user key and store id from SharedPreferences, then requests a
 * page of recommendations and the current cart. Recommendation pages flow through
 * processGoodsListData into goodsBeanlistsss, and cart responses fill cartgoodslists; the adapter
 * holds both. Cart edits raised by the adapter go to addcart, charnum or delcart, and each success
 * refetches the cart. The fields page, isLoading and noMoreData are shared by the scroll listener,
 * pull-to-refresh and the response handlers, and resetLoadState rolls them back on failure.
 */
package com.vallalin.client.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.vallalin.client.Adapter.OpenBuyTjExGoodsListAdapter;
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

public class OfenToTuiJianFragment extends Fragment {
    private static final String TAG = OfenToTuiJianFragment.class.getSimpleName();
    private View layout;
    private RelativeLayout tv_nogoods;
    private AnimatedExpandableListView my_ExpandListView;
    private View view_tag2;
    private SwipeRefreshLayout mySwipeRefreshLayout;
    /**
     * Zero-based page index sent as "page". Zero means replace the list and rebind the adapter; a
     * larger value means append to it.
     */
    private int page = 0;
    /**
     * Last visible position and the index of the last item (the footer), both set in onScroll.
     * Their equality means the user has reached the bottom.
     */
    private int lastVisibleItem = 0;
    /**
     * Backing list handed to the adapter in processGoodsListData. It is cleared and refilled in
     * place rather than replaced, and the click listeners index it by groupPosition.
     */
    private ArrayList<OfenBuyGoodsListModel> goodsBeanlistsss = new ArrayList<>();
    /**
     * Holds only the most recently parsed page, before it is merged into goodsBeanlistsss.
     */
    private List<OfenBuyGoodsListModel> ofenBuyGoodsListModels;
    private OpenBuyTjExGoodsListAdapter openBuyTjExGoodsListAdapter;
    /**
     * key is "" when no user key is stored; the cart callbacks treat that as not logged in.
     * getStore_id defaults to "0", meaning no store filter.
     */
    private String supplier_id, key, getStore_id;
    private int scrolltotalItemCount = 0;
    private View footerView;
    /**
     * 0 until the first onResume, then 1. It lets onResume tell the first load apart from later
     * reloads.
     */
    private int gototag = 0;
    /**
     * The same instance is passed to the adapter and refilled in place, so the adapter always sees
     * the latest cart.
     */
    private List<GoodsBean> cartgoodslists = new ArrayList<GoodsBean>();
    private MainTabActivity mactivity;
    /**
     * isLoading blocks further scroll-triggered loads while a request is in flight. noMoreData is
     * set when a page comes back empty.
     */
    private boolean isLoading = false;//正在加载
    private boolean noMoreData = false;//没有更多

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //防止重复加载
        if (layout == null) {
            // Inflating only when layout is null keeps the list, adapter and paging state when the
            // view is created again. The null parent returns a view that is not yet attached.
            layout = inflater.inflate(R.layout.fragment_ofentotuijian, null);
            initView();
            initEvent();
        } else {
            ViewGroup parent = (ViewGroup) layout.getParent();
        }
        return layout;
    }

    /**
     * 初始化监听
     */
    private void initEvent() {
//        刷新监听
        mySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 0 makes processGoodsListData replace the list instead of
                // appending to it.
                page = 0;
                // 刷新数据
                initData();
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mactivity = (MainTabActivity) getActivity();
        mySwipeRefreshLayout = (SwipeRefreshLayout) layout.findViewById(R.id.search_swipe_ly2);
        view_tag2 = layout.findViewById(R.id.view_tag2);
        tv_nogoods = (RelativeLayout) layout.findViewById(R.id.tv_nogoods);
        my_ExpandListView = (AnimatedExpandableListView) layout.findViewById(R.id.search_ExpandListView2);
        // Removing the indicator leaves the expand arrow to the item layouts.
        my_ExpandListView.setGroupIndicator(null);
        /*加载项布局*/
        footerView = View.inflate(getActivity(), R.layout.footer_layout, null);
        // The footer is added before any adapter is set, so it is counted in totalItemCount. It is
        // shown while a next page loads.
        my_ExpandListView.addFooterView(footerView);

        mySwipeRefreshLayout.setColorSchemeColors(getResources().getColor(android.R.color.holo_blue_bright),
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_red_light));
        //        上滑加载
        my_ExpandListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //动态加载数据
                if (!isLoading && !noMoreData && lastVisibleItem == scrolltotalItemCount && scrollState == SCROLL_STATE_IDLE) {
                    footerView.setVisibility(View.VISIBLE);
                    page = page + 1;
                    initData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is enabled only when the first row is at the top, so swiping up
                // inside the list does not start a refresh.
                if (firstVisibleItem == 0) {
                    mySwipeRefreshLayout.setEnabled(true);
                } else {
                    mySwipeRefreshLayout.setEnabled(false);
                }
                // Both values are converted to indices so they can be compared directly; the total
                // includes the footer and any expanded children.
                lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
                scrolltotalItemCount = totalItemCount - 1;
            }
        });
        /**父类点击事件*/
        my_ExpandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Intent intent = new Intent(getActivity(), GoodsInfoActivity.class);
                // The empty-string prefix turns the id into a String. A group tap opens the goods
                // page with position 0, while a child tap passes its childPosition. Returning true
                // consumes the tap, so the group does not toggle.
                intent.putExtra("getGoods_id", "" + goodsBeanlistsss.get(groupPosition).getGoods_id());
                intent.putExtra("getposition", 0);
                startActivity(intent);
                return true;
            }
        });
        /**子类点击事件*/
        my_ExpandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(getActivity(), GoodsInfoActivity.class);
                intent.putExtra("getGoods_id", "" + goodsBeanlistsss.get(groupPosition).getGoods_id());
                intent.putExtra("getposition", childPosition);
                startActivity(intent);
                return true;
            }
        });
        openBuyTjExGoodsListAdapter = new OpenBuyTjExGoodsListAdapter();
        openBuyTjExGoodsListAdapter.setContent(getActivity(), view_tag2, my_ExpandListView);
        openBuyTjExGoodsListAdapter.setOnSelectedListenersaddcart(new OpenBuyTjExGoodsListAdapter.OnSelectedListenersaddcart() {
            @Override
            public void onSelectedListenersaddcart(GoodsBean goodsBean, String getWholesale_id0, String addnum, String currentnum) {
                // key comes from onResume; it is empty when no login key is stored. The list is
                // redrawn from its data before the login prompt.
                if (key.equals("")) {
                    openBuyTjExGoodsListAdapter.notifyDataSetChanged();
                    ToastUtil.show(getActivity(), "请先登录");
                } else {
                    // Only currentnum is sent to the server, as "num".
                    getAddGoodCartUsecase(getWholesale_id0, addnum, currentnum);
                }
            }
        });
        openBuyTjExGoodsListAdapter.setOnSelectedListenersdelcart(new OpenBuyTjExGoodsListAdapter.OnSelectedListenersdelcart() {
            @Override
            public void onSelectedListenersdelcart(GoodsBean goodsBean, String getWholesale_id0, String num) {
                if (key.equals("")) {
                    openBuyTjExGoodsListAdapter.notifyDataSetChanged();
                    ToastUtil.show(getActivity(), "请先登录");
                } else {
                    // A quantity of "-2" from the adapter means remove the line; any other value
                    // is sent as the new quantity to charnum.
                    if (num.equals("-2")) {
                        getDelGoodCartUsecase(getWholesale_id0);
                    } else {
                        getEditGoodCartUsecase(getWholesale_id0, num);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume so a login, logout or store change made elsewhere applies to the
        // next requests.
        SharedPreferences sp = getActivity().getSharedPreferences("ShopInfo", Context.MODE_PRIVATE);
        supplier_id = sp.getString("supplier_id", null);
        SharedPreferences getdata = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        key = getdata.getString("key", "");
        // A stored id of "0" (also the default) keeps store_id out of the recommendation request.
        getStore_id = getdata.getString("getStore_id", "0");

        // The order of these two checks matters. If the gototag == 0 block ran first it would set
        // 1, and this block would then load a second time on the first resume. Later resumes
        // always reload page 0.
        if (gototag == 1) {
            page = 0;
            initData();
        }
        if (gototag == 0) {
            gototag = 1;
            initData();
        }
        // The cart is fetched independently of the list, and the two responses may arrive in
        // either order. Page 0 passes cartgoodslists to the adapter, and processCartgoodsListData
        // refreshes it, so both orders end with the cart shown.
        getCartgoodlistUsecase();
    }

    /**
     * 加载数据
     */
    private void initData() {
        //判断无网络状态
        if (network()) {
            // When offline, resetLoadState stops the spinner and footer and undoes any page
            // increment the caller made.
            getGoodsTuijieListUsecase();
        } else {
            resetLoadState();
        }
    }

    /**
     * Rolls paging back after a failed or skipped load so the same page is retried. Example: the
     * scroll listener raised page from 2 to 3, the request failed, page returns to 2, and the next
     * scroll asks for 3 again. Page 0 is never lowered.
     */
    private void resetLoadState() {
        isLoading = false;
        mySwipeRefreshLayout.setRefreshing(false);
        footerView.setVisibility(View.GONE);
        if (page > 0) {
            page = page - 1;
        }
    }

    /**
     * 判断是否有网络，有网络返回true
     */
    private boolean network() {
        // A result of 0 from Utils.isNetworkAvailable is treated as offline.
        if (Utils.isNetworkAvailable(getActivity()) == 0) {
            ToastUtil.show(getActivity(), "请连接网络");
            return false;
        }
        return true;
    }

    /*
     * 推荐商品
     * */
    private void getGoodsTuijieListUsecase() {
        // Stays true until processGoodsListData or resetLoadState clears it, which blocks scroll
        // loads meanwhile.
        isLoading = true;
        // Each request gets its own queue, which both callbacks stop once a reply or error
        // arrives.
        final RequestQueue queue = Volley.newRequestQueue(getActivity());
        String url = ConfigValue.API_URL + "goods/recommendlist";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                queue.stop();
                Log.e(TAG, "推荐===" + s.toString());
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    // The server reports success as code "0"; any other code has its msg shown and
                    // paging rolled back.
                    if (code.equals("0")) {
                        JSONArray getdata = jsonObject.getJSONArray("data");
                        // The data array is turned back into text so Gson can map it to
                        // OfenBuyGoodsListModel objects.
                        processGoodsListData(getdata.toString());
                    } else if (!code.equals("0")) {
                        ToastUtil.show(getActivity(), msg + "");
                        resetLoadState();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "推荐解析失败", e);
                    ToastUtil.show(getActivity(), "请求失败");
                    resetLoadState();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                queue.stop();
                Log.e(TAG, "请求失败" + volleyError);
                ToastUtil.show(getActivity(), "请求失败");
                resetLoadState();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                final String stringDateShort = TimeUtils.getStringDateShort();
                // The token is the MD5 of the endpoint path without its slash
                // ("goods/recommendlist" becomes "goodsrecommendlist"), then the date string from
                // TimeUtils, then a fixed suffix. The other requests follow the same pattern with
                // their own paths.
                map.put("apitoken", MD5Util.string2MD5("goodsrecommendlist" + stringDateShort + "YOUR_API_SALT"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("supplier_id", supplier_id);
                map.put("key", key);
                if (!getStore_id.equals("0")) {
                    map.put("store_id", getStore_id);
                }
                map.put("page", String.valueOf(page));
                // Pages hold 20 items; page and limit together select the slice.
                map.put("limit", "20");
                return map;
            }
        };
        // Ten-second timeout with zero retries, so a timed-out POST is not sent again and goes
        // straight to the error path.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    private void processGoodsListData(String value) {
        Gson gson = new Gson();
        ofenBuyGoodsListModels = gson.fromJson(value, new TypeToken<List<OfenBuyGoodsListModel>>() {
        }.getType());
        isLoading = false;
        // An empty page stops scroll loading. Only a later response with items clears the flag
        // again, such as a pull-to-refresh.
        noMoreData = ofenBuyGoodsListModels.isEmpty();
        if (page > 0) {
            // Appending to the list the adapter already holds, then notifying, keeps the scroll
            // position.
            goodsBeanlistsss.addAll(ofenBuyGoodsListModels);
            openBuyTjExGoodsListAdapter.notifyDataSetChanged();
            footerView.setVisibility(View.GONE);
        } else if (page == 0) {
            // A first page or a refresh replaces the contents in place and sets the adapter again.
            // This passes the current key and cart, resets the view and scrolls it to the top.
            if (goodsBeanlistsss.size() > 0) {
                goodsBeanlistsss.clear();
            }
            goodsBeanlistsss.addAll(ofenBuyGoodsListModels);
            /**传商品数据*/
            openBuyTjExGoodsListAdapter.setkey(key);
            openBuyTjExGoodsListAdapter.setCartData(cartgoodslists);
            openBuyTjExGoodsListAdapter.setData(goodsBeanlistsss);
            my_ExpandListView.setAdapter(openBuyTjExGoodsListAdapter);

            mySwipeRefreshLayout.setRefreshing(false);//取消刷新
            my_ExpandListView.setSelection(0);
            // An empty first page hides the list and shows the no-goods view; a non-empty one
            // restores the list.
            if (goodsBeanlistsss.size() == 0) {
                mySwipeRefreshLayout.setVisibility(View.GONE);
                tv_nogoods.setVisibility(View.VISIBLE);
            } else {
                mySwipeRefreshLayout.setVisibility(View.VISIBLE);
                tv_nogoods.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uses Volley's default retry policy. Failures are only logged, which leaves the previous cart
     * data in place.
     */
    private void getCartgoodlistUsecase() {
        final RequestQueue queue = Volley.newRequestQueue(getActivity());
        String url = ConfigValue.API_URL + "goods/cartlist";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                queue.stop();
                Logger.json(s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    if (code.equals("0")) {
                        // Unlike recommendlist, the cart's data is a single object holding a count
                        // and a goods list.
                        JSONObject getdata = jsonObject.getJSONObject("data");
                        processCartgoodsListData(getdata.toString());
                    } else if (!code.equals("0")) {
                        ToastUtil.show(getActivity(), msg + "");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "购物车解析失败", e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                queue.stop();
                Log.e(TAG, "请求失败" + volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                final String stringDateShort = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("goodscartlist" + stringDateShort + "YOUR_API_SALT"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("supplier_id", supplier_id);
                map.put("key", key);
                return map;
            }
        };
        queue.add(stringRequest);
    }

    private void processCartgoodsListData(String json) {
        Gson gson = new Gson();
        CartGoodsListModel cartGoodsListModel = gson.fromJson(json, CartGoodsListModel.class);
        // Passes the cart's getNumber value to the host MainTabActivity before the list is
        // refilled.
        mactivity.updateThree(cartGoodsListModel.getNumber());
        List<GoodsBean> cartgoodslist = cartGoodsListModel.getGoodslist();
        // Clearing and refilling the shared instance updates the adapter without a new reference.
        // A null goods list leaves the cart empty.
        cartgoodslists.clear();
        if (cartgoodslist != null) {
            cartgoodslists.addAll(cartgoodslist);
        }
        openBuyTjExGoodsListAdapter.setCartData(cartgoodslists);
        openBuyTjExGoodsListAdapter.notifyDataSetChanged();
    }

    /***********************购物车操作：START*******************************/
    /*添加购物车*/
    private void getAddGoodCartUsecase(final String wholesale_id, final String addnum, final String currentnum) {
        final RequestQueue queue = Volley.newRequestQueue(getActivity());
        String url = ConfigValue.API_URL + "goods/addcart";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                queue.stop();
                Logger.json(s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    if (code.equals("0")) {
                        getCartgoodlistUsecase();
                    } else if (!code.equals("0")) {
                        ToastUtil.show(getActivity(), msg + "");
                        openBuyTjExGoodsListAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                queue.stop();
                Log.e(TAG, "请求失败" + volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                final String stringDateShort = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("goodsaddcart" + stringDateShort + "YOUR_API_SALT"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("supplier_id", supplier_id);
                map.put("wholesale_id", wholesale_id);
                // The quantity sent is currentnum, the value the adapter reports for the line.
                map.put("num", currentnum);
                return map;
            }
        };
        queue.add(stringRequest);
    }

    /*修改*/
    private void getEditGoodCartUsecase(final String wholesale_id, final String num) {
        final RequestQueue queue = Volley.newRequestQueue(getActivity());
        String url = ConfigValue.API_URL + "goods/charnum";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                queue.stop();
                Logger.json(s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    if (code.equals("0")) {
                        getCartgoodlistUsecase();
                    } else if (!code.equals("0")) {
                        ToastUtil.show(getActivity(), msg + "");
                        openBuyTjExGoodsListAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                queue.stop();
                Log.e(TAG, "请求失败" + volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                final String stringDateShort = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("goodscharnum" + stringDateShort + "YOUR_API_SALT"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("supplier_id", supplier_id);
                map.put("wholesale_id", wholesale_id);
                map.put("num", num);
                return map;
            }
        };
        queue.add(stringRequest);
    }


    /*删除*/
    private void getDelGoodCartUsecase(final String wholesale_id) {
        final RequestQueue queue = Volley.newRequestQueue(getActivity());
        String url = ConfigValue.API_URL + "goods/delcart";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                queue.stop();
                Logger.json(s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    if (code.equals("0")) {
                        getCartgoodlistUsecase();
                    } else if (!code.equals("0")) {
                        ToastUtil.show(getActivity(), msg + "");
                        openBuyTjExGoodsListAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                queue.stop();
                Log.e(TAG, "请求失败" + volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                final String stringDateShort = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("goodsdelcart" + stringDateShort + "YOUR_API_SALT"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("supplier_id", supplier_id);
                map.put("wholesale_id", wholesale_id);
                return map;
            }
        };
        queue.add(stringRequest);
    }
}
