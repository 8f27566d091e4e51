/*
 * Shows the signed-in user's favourited goods for the current supplier as a paged expandable list,
 * and lets the user change the cart or unfavourite goods from its rows. onResume reads supplier_id
 * and key from shared preferences, loads list data through initData, and refreshes the cart.
 * initData checks the network and calls getGoodsShoucanListUsecase, and processGoodsListData
 * either replaces the list (page 0) or appends to it. Pull-to-refresh resets page to 0, and the
 * scroll listener asks for the next page when the footer row is reached. Adapter callbacks start
 * the cart and unfavourite requests, and each cart change that succeeds refetches the whole cart.
 * The fields page, isLoading and noMoreData are shared by the scroll listener, the request
 * callbacks and resetLoadState.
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
import com.vallalin.client.Adapter.OpenBuyQdExGoodsListAdapter;
import com.vallalin.client.Config.ConfigValue;
import com.vallalin.client.Model.CartGoodsListModel;
import com.vallalin.client.Model.GoodsBean;
import com.vallalin.client.Model.OfenBuyGoodsListModel;
import com.vallalin.client.R;
import com.vallalin.client.Utils.CustomDialog;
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
 * Must be hosted by MainTabActivity, because initView casts getActivity() to it and the cart
 * response passes the cart number to that activity.
 */
public class OfenToQingdanFragment extends Fragment {
    private static final String TAG = OfenToQingdanFragment.class.getSimpleName();
    private MainTabActivity mactivity;
    private View layout;
    private OpenBuyQdExGoodsListAdapter openBuyQdExGoodsListAdapter;
    /**
     * Read from the ShopInfo preferences on every onResume, or null when not stored, and sent with
     * the list and cart requests.
     */
    private String supplier_id;
    /**
     * Holds only the most recently parsed page and is replaced by each list response; the rows
     * shown come from goodsBeanlistsss.
     */
    private List<OfenBuyGoodsListModel> ofenBuyGoodsListModels;
    private View footerView;
    private SwipeRefreshLayout mySwipeRefreshLayout;//刷新
    /**
     * Zero-based page index sent to the server. A value of 0 makes processGoodsListData replace
     * the list, and any higher value makes it append.
     */
    private int page = 0;
    private AnimatedExpandableListView my_ExpandListView;
    private int lastVisibleItem = 0;
    /**
     * All groups loaded so far, across pages. The same instance is given to the adapter by
     * setData, so appending to it and calling notifyDataSetChanged shows the new rows, and the
     * click listeners index it by groupPosition.
     */
    private ArrayList<OfenBuyGoodsListModel> goodsBeanlistsss = new ArrayList<>();
    private CustomDialog customDialog;
    private int scrolltotalItemCount = 0;
    /**
     * 0 until the first onResume and 1 afterwards, so later resumes reload from page 0 instead of
     * the current page.
     */
    private int gototag = 0;
    /**
     * The same instance is handed to the adapter, so processCartgoodsListData clears and refills
     * it rather than replacing it.
     */
    private List<GoodsBean> cartgoodslists = new ArrayList<>();
    private View view_tag1;//头部线
    /**
     * Read from the UserInfo preferences with "" as the default. An empty key makes the cart
     * callbacks show a login prompt instead of sending a request.
     */
    private String key;
    private RelativeLayout tv_nogoods;
    private boolean isLoading = false;//正在加载
    /**
     * Set from whether the last page came back empty. It is cleared only by a later page with
     * items, for example a page-0 refresh.
     */
    private boolean noMoreData = false;//没有更多


    /**
     * The layout is inflated once and reused on later calls, so initView and initEvent, and the
     * listeners they attach, run only once per fragment instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (layout == null) {
            layout = inflater.inflate(R.layout.fragment_ofentoqingdan, null);
            initView();
            initEvent();

        } else {
            ViewGroup parent = (ViewGroup) layout.getParent();

        }
        return layout;
    }

    /**
     * A pull sets page to 0 before initData, so the answer goes down the replace branch of
     * processGoodsListData.
     */
    private void initEvent() {
        mySwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        page = 0;
                        initData();
                    }
                });
    }

    /**
     * The footer is added here, before any setAdapter call. It stays the last row, so it is
     * counted in totalItemCount by the scroll listener.
     */
    private void initView() {
        mactivity = (MainTabActivity) getActivity();
        customDialog = new CustomDialog(getActivity(), "刷新..", R.style.CustomDialog);//加载刷新中
        mySwipeRefreshLayout = (SwipeRefreshLayout) layout.findViewById(R.id.search_swipe_ly1);
        view_tag1 = layout.findViewById(R.id.view_tag1);
        tv_nogoods = (RelativeLayout) layout.findViewById(R.id.tv_nogoods);
        my_ExpandListView = (AnimatedExpandableListView) layout.findViewById(R.id.search_ExpandListView1);
        my_ExpandListView.setGroupIndicator(null);//不显示indicator 默认箭头
        footerView = View.inflate(getActivity(), R.layout.footer_layout, null);
        my_ExpandListView.addFooterView(footerView);
        //设置几种颜色
        mySwipeRefreshLayout.setColorSchemeColors(
                getResources().getColor(android.R.color.holo_blue_bright),
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_red_light));
        //分页加载
        my_ExpandListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Paging trigger. lastVisibleItem is the index of the last row on screen and
                // scrolltotalItemCount is the index of the last row, which is the footer. With 20
                // groups plus the footer, totalItemCount is 21, so the target is 20. First visible
                // 12 with 9 visible also gives 20, so once scrolling goes idle (state 0) the next
                // page is requested.
                // No page is asked for while one loads or after an empty page.
                if (!isLoading && !noMoreData && lastVisibleItem == scrolltotalItemCount && scrollState == SCROLL_STATE_IDLE) {
                    // The footer serves as the loading indicator until processGoodsListData or
                    // resetLoadState hides it again.
                    footerView.setVisibility(View.VISIBLE);
                    // The page number goes up before the request is sent. A failed or offline
                    // request lowers it again, so the next idle scroll asks for the same page.
                    page = page + 1;
                    initData();
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is enabled only while the first row is at the top, so scrolling
                // up inside the list is not taken as a refresh gesture.
                if (firstVisibleItem == 0) {
                    mySwipeRefreshLayout.setEnabled(true);
                } else {
                    mySwipeRefreshLayout.setEnabled(false);
                }
                lastVisibleItem = firstVisibleItem + visibleItemCount - 1; // 减1，减去自己添加的footView

                scrolltotalItemCount = totalItemCount - 1;

            }
        });
        /*
        * 查询组是gruop的监听器
        * */
        my_ExpandListView.setOnGroupClickListener(
                new ExpandableListView.OnGroupClickListener() {
                    //groupPosition是组件的position
                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                        // Opens the detail screen for the group's goods with position 0. Returning
                        // true consumes the click, so a group click never expands or collapses the
                        // group.
                        Intent intent = new Intent(getActivity(), GoodsInfoActivity.class);
                        intent.putExtra("getGoods_id", "" + goodsBeanlistsss.get(groupPosition).getGoods_id());
                        intent.putExtra("getposition", 0);
                        startActivity(intent);
                        return true;
                    }
                });
 /*
        * 查询组是children的监听器
        * */
        my_ExpandListView.setOnChildClickListener(
                new ExpandableListView.OnChildClickListener() {

                    @Override
                    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                                int childPosition, long id) {
                        // Same target as the group click, but the child's position is passed on as
                        // getposition.
                        Intent intent = new Intent(getActivity(), GoodsInfoActivity.class);
                        intent.putExtra("getGoods_id", "" + goodsBeanlistsss.get(groupPosition).getGoods_id());
                        intent.putExtra("getposition", childPosition);
                        startActivity(intent);
                        return true;
                    }
                });

        // The adapter is created once here, and its data is attached later in processGoodsListData
        // on each page-0 load.
        openBuyQdExGoodsListAdapter = new OpenBuyQdExGoodsListAdapter();
        openBuyQdExGoodsListAdapter.setContent(getActivity(), view_tag1, my_ExpandListView);
        //添加购物车按钮
        openBuyQdExGoodsListAdapter.setOnSelectedListenersaddcart(new OpenBuyQdExGoodsListAdapter.OnSelectedListenersaddcart() {
            @Override
            public void onSelectedListenersaddcart(GoodsBean goodsBean, String getWholesale_id0, String addnum, String currentnum) {
                // With no stored key the request is skipped, the rows are redrawn from the
                // adapter's data, and the user is asked to log in.
                if (key.equals("")) {
                    openBuyQdExGoodsListAdapter.notifyDataSetChanged();
                    ToastUtil.show(getActivity(), "请先登录");
                } else {
                    // Only currentnum reaches the server, as the num parameter of the addcart
                    // request.
                    getAddGoodCartUsecase(getWholesale_id0, addnum, currentnum);
                }

            }
        });
        //编辑购物车数量和删除商品
        openBuyQdExGoodsListAdapter.setOnSelectedListenersdelcart(new OpenBuyQdExGoodsListAdapter.OnSelectedListenersdelcart() {
            @Override
            public void onSelectedListenersdelcart(GoodsBean goodsBean, String getWholesale_id0, String num) {
                if (key.equals("")) {
                    openBuyQdExGoodsListAdapter.notifyDataSetChanged();
                    ToastUtil.show(getActivity(), "请先登录");
                } else {
                    // A num of "-2" routes to the delete request, and any other value is sent to
                    // the charnum request as the quantity.
                    if (num.equals("-2")) {
                        getDelGoodCartUsecase(getWholesale_id0);
                    } else {
                        getEditGoodCartUsecase(getWholesale_id0, num);
                    }

                }

            }
        });

        //取消收藏删除商品
        openBuyQdExGoodsListAdapter.setOnQuxiaoListenersdelcart(new OpenBuyQdExGoodsListAdapter.OnQuxiaoListenersdelcart() {
            @Override
            public void onQuxiaoListenersdelcart(String getGood_id) {
                // The dialog is shown only after the network check passes, and every response path
                // of getQuCollectGoodsUsecase dismisses it.
                if (network()) {
                    customDialog.show();
                    getQuCollectGoodsUsecase(getGood_id);
                }

            }
        });
    }

    /**
     * Both preferences are read again on each resume, so a login or a supplier change takes effect
     * when the user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences read_shop = getActivity().getSharedPreferences("ShopInfo", Context.MODE_PRIVATE);
        supplier_id = read_shop.getString("supplier_id", null);
        Log.e(TAG, "========= " + supplier_id);
        SharedPreferences sp = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        key = sp.getString("key", "");
        // The gototag == 1 check must come before the 0 check, because the 0 branch sets it to 1.
        // On the first resume gototag is 0, so only the second branch runs and one request is
        // sent. In the reverse order the first resume would load twice.
        if (gototag == 1) {
            page = 0;
            initData();
        }
        if (gototag == 0) {
            gototag = 1;
            initData();
        }
        // The cart is refetched on every resume, whether or not the list is reloaded, so the rows'
        // cart state and the activity's count follow the server.
        getCartgoodlistUsecase();
    }


    private void initData() {
        // Offline, no request is made: the toast appears and the load state is reset.
        if (network()) {
            getGoodsShoucanListUsecase();
        } else {
            resetLoadState();
        }
    }

    /**
     * Undoes the page increment made by the scroll listener. For example, scrolling moves page
     * from 2 to 3, the request fails, and page goes back to 2. The page > 0 guard keeps a failed
     * refresh at 0. noMoreData is left unchanged.
     */
    private void resetLoadState() {
        isLoading = false;
        mySwipeRefreshLayout.setRefreshing(false);
        footerView.setVisibility(View.GONE);
        if (page > 0) {
            page = page - 1;
        }
    }

    //判断是否有网络
    private boolean network() {
        boolean tag = true;
        int s = Utils.isNetworkAvailable(getActivity());
        //没有网络连接
        if (s == 0) {
            ToastUtil.show(getActivity(), "请连接网络");
            tag = false;
        }
        return tag;
    }

    /*
    * 商品收藏列表
    * */
    private void getGoodsShoucanListUsecase() {
        // Blocks the scroll listener from starting a second request. The flag is cleared by
        // processGoodsListData or resetLoadState. The unfavourite path calls this method directly,
        // with no network check.
        isLoading = true;
        // Each call creates its own request queue, stopped once the answer is in.
        final RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        String url = ConfigValue.API_URL + "goods/collectlist";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String s) {
                requestQueue.stop();
                Log.e(TAG, "清单" + s.toString());
                try {
                    JSONObject _joResult = new JSONObject(s);
                    // A code of "0" means success, and any other code shows msg. A missing field
                    // or a body that is not JSON throws, and the catch resets the load state.
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    if (code.equals("0")) {
                        JSONArray nwArray = _joResult.getJSONArray("data");
                        // The data array is written back to a string so that processGoodsListData
                        // can parse it into models with Gson.
                        processGoodsListData(nwArray.toString());
                    } else if (!code.equals("0")) {
                        ToastUtil.show(getActivity(), msg + "");
                        resetLoadState();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "清单解析失败", e);
                    ToastUtil.show(getActivity(), "请求失败");
                    resetLoadState();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                requestQueue.stop();
                Log.e(TAG, "请求失败" + volleyError);
                ToastUtil.show(getActivity(), "请求失败");
                resetLoadState();
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String deadlinetime = TimeUtils.getStringDateShort();
                // The token is the MD5 of the action name, the short date string from TimeUtils
                // and a fixed suffix. Each request below uses its own action name, so tokens
                // differ by endpoint and by date.
                String apitoken = "goodscollectlist" + deadlinetime + "YOUR_API_SALT";

                map.put("apitoken", MD5Util.string2MD5(apitoken));
                // Identifies the client with the app tag plus the device's OS release, brand and
                // model from ConfigValue.
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("supplier_id", supplier_id);
                map.put("key", key);
                map.put("page", String.valueOf(page));
                // Pages hold 20 groups, which matches the numbers in the scroll listener's
                // example.
                map.put("limit", "20");

                return map;
            }
        };
        // 10-second timeout with 0 retries, so a failed POST is not sent again. A timeout goes to
        // the error listener, which rolls back page.
        stringRequest.setRetryPolicy(new

                DefaultRetryPolicy(10000, 0, 1.0f));
        requestQueue.add(stringRequest);
    }

    /**
     * Parses one page, clears isLoading, and sets noMoreData from whether the page is empty. For
     * example, if page 3 returns [], noMoreData becomes true and the scroll listener stops asking
     * for pages until a non-empty page 0 comes back.
     */
    private void processGoodsListData(String response) {
        Gson gson = new Gson();
        ofenBuyGoodsListModels = gson.fromJson(response, new TypeToken<List<OfenBuyGoodsListModel>>() {
        }.getType());
        isLoading = false;
        noMoreData = ofenBuyGoodsListModels.isEmpty();
        if (page > 0) {
            // The page is appended to the shared list, so the adapter shows it after
            // notifyDataSetChanged with no rebinding.
            goodsBeanlistsss.addAll(ofenBuyGoodsListModels);
            openBuyQdExGoodsListAdapter.notifyDataSetChanged();
            footerView.setVisibility(View.GONE);
        } else if (page == 0) {
            //清空列表
            if (goodsBeanlistsss.size() > 0) {
                goodsBeanlistsss.clear();
            }
            goodsBeanlistsss.addAll(ofenBuyGoodsListModels);
            // The key and current cart list are set before setData and setAdapter, so the rebound
            // rows start out with the login state and cart contents.
            openBuyQdExGoodsListAdapter.setkey(key);
            openBuyQdExGoodsListAdapter.setCartData(cartgoodslists);
            openBuyQdExGoodsListAdapter.setData(goodsBeanlistsss);
            // Rebinding the adapter on each page-0 load resets the list, and setSelection(0) then
            // puts the first group at the top.
            my_ExpandListView.setAdapter(openBuyQdExGoodsListAdapter);
            mySwipeRefreshLayout.setRefreshing(false);//刷新完成
            my_ExpandListView.setSelection(0);//定位
            // Whether the list is empty is checked only on page 0. While the swipe layout is
            // hidden, the list and its pull-to-refresh are not shown. A later page-0 load with
            // items, from onResume or an unfavourite, shows them again.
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
     * 购物车 商品列表
     */
    private void getCartgoodlistUsecase() {
        final RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        String url = ConfigValue.API_URL + "goods/cartlist";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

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
                        ToastUtil.show(getActivity(), msg + "");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "购物车解析失败", e);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                requestQueue.stop();
                Log.e(TAG, "请求失败" + volleyError);
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String deadlinetime = TimeUtils.getStringDateShort();
                String apitoken = "goodscartlist" + deadlinetime + "YOUR_API_SALT";
                map.put("apitoken", MD5Util.string2MD5(apitoken));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("supplier_id", supplier_id);
                map.put("key", key);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 购物车 商品列表
     */
    private void processCartgoodsListData(String response) {
        // Passes the cart's number to the activity's updateThree, then refills cartgoodslists in
        // place. A null goods list leaves the cart empty. Because the adapter is created in
        // initView, it exists even before the first list page arrives.
        Gson gson = new Gson();
        CartGoodsListModel cartGoodsListModel = gson.fromJson(response, CartGoodsListModel.class);
        mactivity.updateThree(cartGoodsListModel.getNumber());
        List<GoodsBean> cartgoodslist = cartGoodsListModel.getGoodslist();
        cartgoodslists.clear();
        if (cartgoodslist != null) {
            cartgoodslists.addAll(cartgoodslist);
        }
        openBuyQdExGoodsListAdapter.setCartData(cartgoodslists);
        openBuyQdExGoodsListAdapter.notifyDataSetChanged();
    }

    //添加商品购物车
    private void getAddGoodCartUsecase(final String wholesale_id, final String addnum, final String currentnum) {
        final RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        String url = ConfigValue.API_URL + "goods/addcart";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                requestQueue.stop();
                Logger.json(s);
                try {
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    if (code.equals("0")) {
                        getCartgoodlistUsecase();
                    } else if (!code.equals("0")) {
                        ToastUtil.show(getActivity(), msg + "");
                        openBuyQdExGoodsListAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                requestQueue.stop();
                Log.e(TAG, "请求失败" + volleyError);
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String deadlinetime = TimeUtils.getStringDateShort();
                String apitoken = "goodsaddcart" + deadlinetime + "YOUR_API_SALT";
                map.put("apitoken", MD5Util.string2MD5(apitoken));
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
    //修改商品购物车

    private void getEditGoodCartUsecase(final String wholesale_id, final String num) {
        final RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        String url = ConfigValue.API_URL + "goods/charnum";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                requestQueue.stop();
                Logger.json(s);
                try {
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    if (code.equals("0")) {
                        getCartgoodlistUsecase();
                    } else if (!code.equals("0")) {
                        ToastUtil.show(getActivity(), msg + "");
                        openBuyQdExGoodsListAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                requestQueue.stop();
                Log.e(TAG, "请求失败" + volleyError);
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String deadlinetime = TimeUtils.getStringDateShort();
                String apitoken = "goodscharnum" + deadlinetime + "YOUR_API_SALT";
                map.put("apitoken", MD5Util.string2MD5(apitoken));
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

    //删除商品购物车
    private void getDelGoodCartUsecase(final String wholesale_id) {
        final RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        String url = ConfigValue.API_URL + "goods/delcart";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                requestQueue.stop();
                Logger.json(s);
                try {
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    if (code.equals("0")) {
                        getCartgoodlistUsecase();
                    } else if (!code.equals("0")) {
                        ToastUtil.show(getActivity(), msg + "");
                        openBuyQdExGoodsListAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                requestQueue.stop();
                Log.e(TAG, "请求失败" + volleyError);
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String deadlinetime = TimeUtils.getStringDateShort();
                String apitoken = "goodsdelcart" + deadlinetime + "YOUR_API_SALT";
                map.put("apitoken", MD5Util.string2MD5(apitoken));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("supplier_id", supplier_id);
                map.put("wholesale_id", wholesale_id);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    //取消收藏
    private void getQuCollectGoodsUsecase(final String goods_id0) {
        final RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        String url = ConfigValue.API_URL + "goods/qcollect";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                requestQueue.stop();
                Logger.json(s);
                try {
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    if (code.equals("0")) {
                        customDialog.dismiss();
                        page = 0;
                        getGoodsShoucanListUsecase();
                    } else if (!code.equals("0")) {
                        customDialog.dismiss();
                        ToastUtil.show(getActivity(), msg + "");
                    }

                } catch (Exception e) {
                    customDialog.dismiss();
                    ToastUtil.show(getActivity(), "请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                requestQueue.stop();
                Log.e(TAG, "请求失败" + volleyError);
                customDialog.dismiss();
                ToastUtil.show(getActivity(), "请求失败");
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String deadlinetime = TimeUtils.getStringDateShort();
                String apitoken = "goodsqcollect" + deadlinetime + "YOUR_API_SALT";
                map.put("apitoken", MD5Util.string2MD5(apitoken));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                // Unlike the cart requests, this request sends no supplier_id, only the user key
                // and the goods id.
                map.put("goods_id", goods_id0);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

}
