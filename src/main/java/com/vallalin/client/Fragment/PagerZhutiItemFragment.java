/*
 * Shows one page of a topic's goods as an expandable list and lets a logged-in user add, change or
 * remove cart items from its rows. The host passes a page index and topic id in the arguments;
 * onCreateView builds the list, its click and scroll listeners and the adapter, and each onResume
 * rereads the login key and shop id, then fetches the topic goods and, when logged in, the cart.
 * Every call is a Volley POST whose parameters carry an MD5 token built from the endpoint name and
 * the current date. The goods and cart lists are fields that the responses refill and hand to the
 * adapter, and each successful cart change triggers a fresh cart fetch.
 */
package com.vallalin.client.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.vallalin.client.Activity.GoodsInfoActivity;
import com.vallalin.client.Adapter.SubjectZhutiGoodsListAdapter;
import com.vallalin.client.Config.ConfigValue;
import com.vallalin.client.Model.CartGoodsListModel;
import com.vallalin.client.Model.GoodsBean;
import com.vallalin.client.Model.OfenBuyGoodsListModel;
import com.vallalin.client.Model.SubjectGoodsInfoListModel;
import com.vallalin.client.R;
import com.vallalin.client.Utils.MD5Util;
import com.vallalin.client.Utils.TimeUtils;
import com.vallalin.client.Utils.ToastUtil;
import com.vallalin.client.Utils.Utils;
import com.vallalin.client.View.views.AnimatedExpandableListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import github.chenupt.dragtoplayout.AttachUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Needs an arguments bundle with "position" and "topic_id"; initData reads both without a null
 * check on the bundle.
 */
public class PagerZhutiItemFragment extends Fragment {
    private static final String TAG = PagerZhutiItemFragment.class.getSimpleName();
    private View layout;
    private LayoutInflater inflater;
    private AnimatedExpandableListView my_ExpandListView;
    /**
     * Index into the topic's info list; picks which group of goods this page shows.
     */
    private int pagerPosition;
    private SubjectZhutiGoodsListAdapter subjectZhutiGoodsListAdapter;
    private RelativeLayout tv_nogoods;
    /**
     * Every info entry of the first topic in the last response; only the entry at pagerPosition is
     * displayed.
     */
    private List<SubjectGoodsInfoListModel.InfoBean> subjectGoodsInfoList;
    /**
     * Goods shown as list groups; group position N opens the goods at index N, so the list is
     * cleared and refilled in place rather than replaced.
     */
    private ArrayList<OfenBuyGoodsListModel> goodsBeanlistsss = new ArrayList<>();
    private String topic_id;
    /**
     * Login key from the "UserInfo" preferences, reread on each onResume; an empty string is
     * treated as logged out and blocks every cart call.
     */
    private String key;
    /**
     * Shop id from the "ShopInfo" preferences, sent with every request; empty when none is stored.
     */
    private String supplier_id;
    /**
     * Cart contents from the last cart response, passed to the adapter so rows can show the
     * quantities already in the cart.
     */
    private List<GoodsBean> cartgoodslists = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in a field, though no method shown here reads it again.
        this.inflater = inflater;
        layout = inflater.inflate(R.layout.fragment_pager_zhutiitem, container, false);
        // Runs before returning so the list, adapter and listeners exist before onResume uses the
        // adapter.
        initData();
        return layout;
    }

    /**
     * Wires the views and adapter only; the adapter is not attached to the list until the topic
     * response arrives in processCollectListData.
     */
    private void initData() {
        Bundle bundle = getArguments();
        pagerPosition = bundle.getInt("position");
        topic_id = bundle.getString("topic_id");
        tv_nogoods = (RelativeLayout) layout.findViewById(R.id.tv_nogoods);
        my_ExpandListView = (AnimatedExpandableListView) layout.findViewById(R.id.search_ExpandListView3);
        // 隐藏groupIndicator
        my_ExpandListView.setGroupIndicator(null);
        // Only onScroll does work; scroll-state changes are ignored.
        my_ExpandListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires on every scroll callback, posting the Boolean from
                // AttachUtil.isAdapterViewAttach for this list to the default EventBus for
                // whichever subscriber is registered there.
                EventBus.getDefault().post(AttachUtil.isAdapterViewAttach(view));
            }
        });


        // The group position indexes goodsBeanlistsss directly, so the goods list must match the
        // adapter's groups in order.
        my_ExpandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), GoodsInfoActivity.class);
                intent.putExtra("getGoods_id", ""+goodsBeanlistsss.get(position).getGoods_id());
                intent.putExtra("getposition", 0);
                startActivity(intent);
                // Returning true marks the click as handled, so tapping a group opens the goods
                // page instead of expanding or collapsing it.
                return true;
            }
        });


        // For example, tapping child 3 under group 1 opens the goods at index 1 with "getposition"
        // set to 3, whereas a group tap always sends 0.
        my_ExpandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(getActivity(), GoodsInfoActivity.class);
                intent.putExtra("getGoods_id", ""+goodsBeanlistsss.get(groupPosition).getGoods_id());
                intent.putExtra("getposition", childPosition);
                startActivity(intent);
                return true;
            }
        });

        // Created here rather than on data arrival so onResume and the cart callbacks can call
        // notifyDataSetChanged before any goods load.
        subjectZhutiGoodsListAdapter = new SubjectZhutiGoodsListAdapter();
        subjectZhutiGoodsListAdapter.setContent(getActivity(), my_ExpandListView);



        // Of the adapter's values, only the wholesale id and currentnum go on to the add request,
        // where currentnum becomes the "num" field.
        subjectZhutiGoodsListAdapter.setOnSelectedListenersaddcart(new SubjectZhutiGoodsListAdapter.OnSelectedListenersaddcart() {
            @Override
            public void onSelectedListenersaddcart(GoodsBean goodsBean, String getWholesale_id0, String addnum, String currentnum) {

                // Logged out: redrawing rebuilds the rows from the unchanged cart data before the
                // login prompt is shown.
                if (key.equals("")) {
                    subjectZhutiGoodsListAdapter.notifyDataSetChanged();
                    ToastUtil.show(getActivity(), "请先登录");
                } else {
                    getAddGoodCartUsecase(getWholesale_id0, addnum, currentnum);//添加购物车
                }
            }
        });

        // The adapter reports a quantity; "-2" means remove the line, and any other value, such as
        // "5", sets the cart quantity to that number.
        subjectZhutiGoodsListAdapter.setOnSelectedListenersdelcart(new SubjectZhutiGoodsListAdapter.OnSelectedListenersdelcart() {
            @Override
            public void onSelectedListenersdelcart(GoodsBean goodsBean, String getWholesale_id0, String num) {
                if (key.equals("")) {
                    subjectZhutiGoodsListAdapter.notifyDataSetChanged();
                    ToastUtil.show(getActivity(), "请先登录");
                } else {
                    if (num.equals("-2")) {
                        getDelGoodCartUsecase(getWholesale_id0);//删除购物车
                    } else {
                        getEditGoodCartUsecase(getWholesale_id0, num);//修改数量
                    }
                }
            }
        });
    }

    /**
     * Preferences are reread on every resume, so logging in or out or switching shop elsewhere
     * takes effect when the user returns here.
     */
    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("ShopInfo", Context.MODE_PRIVATE);
        supplier_id = sharedPreferences.getString("supplier_id", "");
        SharedPreferences userInfo = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        key = userInfo.getString("key", "");
        // After logout the rows must stop showing cart quantities, so the cart list is emptied and
        // the rows are redrawn at once.
        if (key.equals("")) {
            cartgoodslists.clear();
            subjectZhutiGoodsListAdapter.notifyDataSetChanged();
        }
        // Offline, neither request runs and network() shows a toast; the list keeps whatever it
        // showed before.
        if (network()) {
            getZhuTiInfoListUsecase();//获取专题列表
            // The topic and cart requests run in parallel and may return in either order; both
            // handlers push cartgoodslists into the adapter, so the rows end up with the cart data
            // either way.
            if (!key.equals("")) {
                getCartgoodlistUsecase();//获取购物车
            }
        }

    }

    /**
     * Loads the topic goods for topic_id and supplier_id; success goes to processCollectListData,
     * and a nonzero code shows the server's msg as a toast.
     */
    private void getZhuTiInfoListUsecase() {
        // Each request builds its own Volley queue, stopped once the answer is in.
        final RequestQueue mQueue = Volley.newRequestQueue(getActivity());
        String url = ConfigValue.API_URL + "goods/topic";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        mQueue.stop();
                        Log.e(TAG," 专题列表列表============"+s.toString());
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");
                            // Code "0" means success; the "data" array is turned back into a
                            // string for Gson.
                            if (code.equals("0")) {
                                JSONArray nwArray = _joResult.getJSONArray("data");
                                processCollectListData(nwArray.toString());
                            } else if (!code.equals("0")) {
                                ToastUtil.show(getActivity(), "" + msg);
                            }
                        } catch (Exception ignored) {
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network errors are only logged; the user gets no message.
                mQueue.stop();
                Log.e(TAG,"专题列表列表"+volleyError);
            }
        }) {
            // Volley calls this when it builds the POST body, so key and supplier_id are read at
            // send time, not when the request is created.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // The token is the MD5 of the endpoint path without its slash ("goods/topic" gives
                // "goodstopic"), the date string from TimeUtils and a fixed suffix; it therefore
                // depends on the device's current date.
                String stringDateShort = TimeUtils.getStringDateShort();
                String apitoken = MD5Util.string2MD5("goodstopic" + stringDateShort + "API_SECRET_PLACEHOLDER");
                map.put("apitoken", apitoken);
                // Identifies the client with the device's OS release, brand and model taken from
                // ConfigValue.
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("supplier_id", supplier_id);
                map.put("topic_id", topic_id);
                map.put("key", key);
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     * Only the first topic in the array is used, and from it the info entry at pagerPosition; with
     * pagerPosition 2, the goods of the third info entry are shown, and an out-of-range index
     * throws into the caller's catch.
     */
    private void processCollectListData(String response) {
        Gson gson = new Gson();
        List<SubjectGoodsInfoListModel> subjectGoodsInfoListModel = gson.fromJson(response, new TypeToken<List<SubjectGoodsInfoListModel>>() {
        }.getType());
        subjectGoodsInfoList = subjectGoodsInfoListModel.get(0).getInfo();

        List<OfenBuyGoodsListModel> goods = subjectGoodsInfoList.get(pagerPosition).getGoods();
        // The list is refilled in place because the group and child click listeners index this
        // same list.
        if (goodsBeanlistsss.size() > 0) {
            goodsBeanlistsss.clear();
        }
        goodsBeanlistsss.addAll(goods);

        // Key and cart data are set before the goods and before setAdapter so the first drawing
        // already knows the login state and cart quantities.
        subjectZhutiGoodsListAdapter.setkey(key);
        subjectZhutiGoodsListAdapter.setCartData(cartgoodslists);
        subjectZhutiGoodsListAdapter.setData(goodsBeanlistsss);
        // The adapter is re-attached on every topic response, so the list is rebuilt from scratch,
        // including its expanded state.
        my_ExpandListView.setAdapter(subjectZhutiGoodsListAdapter);
        // An empty goods list hides the list and shows the tv_nogoods layout, and a non-empty one
        // does the reverse.
        if (goodsBeanlistsss.size() == 0) {
            my_ExpandListView.setVisibility(View.GONE);
            tv_nogoods.setVisibility(View.VISIBLE);
        } else {
            my_ExpandListView.setVisibility(View.VISIBLE);
            tv_nogoods.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the whole cart; called from onResume when logged in and after each successful add,
     * edit or delete, so the rows always reflect the server's cart rather than a local guess.
     */
    private void getCartgoodlistUsecase() {
        final RequestQueue mQueue = Volley.newRequestQueue(getActivity());
        String url = ConfigValue.API_URL + "goods/cartlist";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        mQueue.stop();
                        Logger.json(s);
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");
                            if (code.equals("0")) {
                                // Unlike the topic call, "data" here is a JSON object holding the
                                // goods list.
                                JSONObject data = _joResult.getJSONObject("data");
                                processCartgoodsListData(data.toString());
                            } else if (!code.equals("0")) {
                                ToastUtil.show(getActivity(), "" + msg);
                            }
                        } catch (Exception ignored) {
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mQueue.stop();
                Log.e(TAG, "请求失败" + volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String stringDateShort = TimeUtils.getStringDateShort();
                String apitoken = MD5Util.string2MD5("goodscartlist" + stringDateShort + "API_SECRET_PLACEHOLDER");
                map.put("apitoken", apitoken);
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("supplier_id", supplier_id);
                map.put("key", key);
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     * Replaces the cart contents in place and redraws, leaving the goods groups unchanged.
     */
    private void processCartgoodsListData(String response) {
        Gson gson = new Gson();
        CartGoodsListModel cartGoodsListModel = gson.fromJson(response, CartGoodsListModel.class);
        List<GoodsBean> cartgoodslist = cartGoodsListModel.getGoodslist();
        cartgoodslists.clear();
        cartgoodslists.addAll(cartgoodslist);
        subjectZhutiGoodsListAdapter.setCartData(cartgoodslists);
        subjectZhutiGoodsListAdapter.notifyDataSetChanged();
    }

    private boolean network() {
        boolean status = true;
        // Utils.isNetworkAvailable returning 0 means offline; any other value counts as connected.
        if (Utils.isNetworkAvailable(getActivity()) == 0) {
            ToastUtil.show(getActivity(), "请连接网络");
            status = false;
        }
        return status;
    }

    /**
     * Sends currentnum as the quantity for the wholesale id, then refetches the cart on success
     * instead of updating rows locally.
     */
    private void getAddGoodCartUsecase(String wholesale_id, String addnum, String currentnum) {
        final RequestQueue mQueue = Volley.newRequestQueue(getActivity());
        String url = ConfigValue.API_URL + "goods/addcart";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        mQueue.stop();
                        Logger.json(s);
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");
                            if (code.equals("0")) {
                                getCartgoodlistUsecase();//获取购物车
                            } else if (!code.equals("0")) {
                                ToastUtil.show(getActivity(), "" + msg);
                                subjectZhutiGoodsListAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception ignored) {
                            // A malformed response also redraws the rows, so they show the cart as
                            // last loaded.
                            subjectZhutiGoodsListAdapter.notifyDataSetChanged();
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Unlike a refusal, a network error only logs and does not redraw the rows.
                mQueue.stop();
                Log.e(TAG, "请求失败" + volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String stringDateShort = TimeUtils.getStringDateShort();
                // Token prefix "goodsaddcart" follows the same path-without-slash pattern as the
                // other endpoints.
                String apitoken = MD5Util.string2MD5("goodsaddcart" + stringDateShort + "API_SECRET_PLACEHOLDER");
                map.put("apitoken", apitoken);
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("supplier_id", supplier_id);
                map.put("wholesale_id", wholesale_id);
                map.put("num", currentnum);
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     * Sets the cart quantity for one wholesale id to num through "goods/charnum"; success and
     * failure are handled the same way as in the add call.
     */
    private void getEditGoodCartUsecase(String wholesale_id, String num) {
        final RequestQueue mQueue = Volley.newRequestQueue(getActivity());
        String url = ConfigValue.API_URL + "goods/charnum";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        mQueue.stop();
                        Logger.json(s);
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");
                            if (code.equals("0")) {
                                getCartgoodlistUsecase();//获取购物车
                            } else if (!code.equals("0")) {
                                ToastUtil.show(getActivity(), "" + msg);
                                subjectZhutiGoodsListAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception ignored) {
                            subjectZhutiGoodsListAdapter.notifyDataSetChanged();
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mQueue.stop();
                Log.e(TAG, "请求失败" + volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String stringDateShort = TimeUtils.getStringDateShort();
                // Token prefix "goodscharnum", matching the endpoint path.
                String apitoken = MD5Util.string2MD5("goodscharnum" + stringDateShort + "API_SECRET_PLACEHOLDER");
                map.put("apitoken", apitoken);
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("supplier_id", supplier_id);
                map.put("wholesale_id", wholesale_id);
                map.put("num", num);
                return map;
            }
        };
        mQueue.add(stringRequest);
    }


    /**
     * Removes one wholesale id from the cart; reached when the adapter reports "-2", and success
     * refetches the cart.
     */
    private void getDelGoodCartUsecase(String wholesale_id) {
        final RequestQueue mQueue = Volley.newRequestQueue(getActivity());
        String url = ConfigValue.API_URL + "goods/delcart";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        mQueue.stop();
                        Logger.json(s);
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");
                            if (code.equals("0")) {
                                getCartgoodlistUsecase();//获取购物车
                            } else if (!code.equals("0")) {
                                ToastUtil.show(getActivity(), "" + msg);
                                subjectZhutiGoodsListAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception ignored) {
                            subjectZhutiGoodsListAdapter.notifyDataSetChanged();
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mQueue.stop();
                Log.e(TAG, "请求失败" + volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String stringDateShort = TimeUtils.getStringDateShort();
                // Token prefix "goodsdelcart"; this request sends no quantity, only key, shop and
                // wholesale id.
                String apitoken = MD5Util.string2MD5("goodsdelcart" + stringDateShort + "API_SECRET_PLACEHOLDER");
                map.put("apitoken", apitoken);
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("supplier_id", supplier_id);
                map.put("wholesale_id", wholesale_id);
                return map;
            }
        };
        mQueue.add(stringRequest);
    }
}
