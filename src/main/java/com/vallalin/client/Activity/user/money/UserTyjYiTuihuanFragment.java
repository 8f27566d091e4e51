/*
 * Shows a pull-to-refresh list of deposit records fetched from the user/deposit endpoint, keeping
 * only records whose status is "4". onCreateView inflates the layout once and keeps it, so setup
 * in initView and initEvent runs on the first call only. Both onResume and each swipe refresh call
 * initDate, which checks connectivity and posts a form request. The response listener reads the
 * JSON envelope and passes the data array to processOrderDaizhifuListData, which filters it,
 * switches between the list and the empty placeholder, and stops the refresh spinner. The Volley
 * queue is created on the first request and is stopped and cleared in onDestroy.
 */
package com.vallalin.client.Activity.user.money;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.request.RequestOptions;
import com.vallalin.client.Config.ConfigValue;
import com.vallalin.client.Model.UserTuiYaJingModel;
import com.vallalin.client.R;
import com.vallalin.client.UiTools.Adapter.listview.BaseAdapterHelper;
import com.vallalin.client.UiTools.Adapter.listview.QuickAdapter;
import com.vallalin.client.Utils.CustomDialog;
import com.vallalin.client.Utils.MD5Util;
import com.vallalin.client.Utils.TimeUtils;
import com.vallalin.client.Utils.ToastUtil;
import com.vallalin.client.Utils.Utils;
import com.vallalin.client.View.views.ListViewForScrollView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserTyjYiTuihuanFragment extends Fragment{
    private static final String TAG = UserTyjWeiTuihuanFragment.class.getSimpleName();
    /**
     * Cached root view. Because it is reused across onCreateView calls, the views and adapters are
     * bound only once.
     */
    private View userTyjWeiTuihuanLayout;
    private ListView lv_listview;
    /**
     * Login key read from the "UserInfo" preferences in initView and sent as the "key" form field.
     * It is null if nothing was stored.
     */
    private String key;
    /**
     * Date string set in initView and set again inside getParams, so each request signs with the
     * current date.
     */
    private String stringDateShort;
    private CustomDialog customDialog;
    /**
     * Full parsed list, replaced on each successful response before filtering.
     */
    private List<UserTuiYaJingModel> goodsOrderManagerModels;
    private SwipeRefreshLayout mySwipeRefreshLayout;
    private RelativeLayout rl_nocolectshow;
    private QuickAdapter<UserTuiYaJingModel> yiTuiHuanAdapter;
    /**
     * Created lazily by getYajingUsecase. After onDestroy nulls it, a later request would build a
     * new queue.
     */
    private RequestQueue mRequestQueue;

    /**
     * Rows actually shown. This list is cleared and refilled on every response rather than
     * replaced.
     */
    private List<UserTuiYaJingModel> goodsOrderManagerModels2 = new ArrayList<>();
    //glide解析
    RequestOptions options = new RequestOptions()
            .centerCrop()
            .placeholder(R.drawable.img_alldefault)//设置占位图
            .error(R.drawable.img_alldefault);//设置错误图片

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup runs only while no view is cached. Later calls return the same view without
        // rebinding.
        if (userTyjWeiTuihuanLayout == null) {
            userTyjWeiTuihuanLayout = inflater.inflate(R.layout.fragment_tyjyituihuan, null);
            initView();
            initEvent();
        } else {
            ViewGroup parent = (ViewGroup) userTyjWeiTuihuanLayout.getParent();
        }
        return userTyjWeiTuihuanLayout;
    }

    private void initEvent() {
        mySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe takes the same path as onResume. The spinner is turned off by the
                // response or error handlers, not here.
                initDate();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment resumes, including the first display, so the list is
        // current after returning from another screen.
        initDate();
    }

    private void initDate() {
        // When offline, network() shows a toast and no request is sent.
        if (network()) {
            getYajingUsecase();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
    }

    private void initView() {
        // Needs the fragment to be attached, because getActivity() supplies the preferences.
        SharedPreferences spu = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        key = spu.getString("key", null);
        stringDateShort = TimeUtils.getStringDateShort();
        customDialog = new CustomDialog(getActivity(), "加载中..",
                R.style.CustomDialog);

        mySwipeRefreshLayout = (SwipeRefreshLayout) userTyjWeiTuihuanLayout.findViewById(R.id.id_swipe_ly);
        lv_listview = (ListView) userTyjWeiTuihuanLayout.findViewById(R.id.lv_listview);
        rl_nocolectshow = (RelativeLayout) userTyjWeiTuihuanLayout.findViewById(R.id.rl_nocolectshow);

        mySwipeRefreshLayout.setColorSchemeColors(getResources().getColor(android.R.color.holo_blue_bright),
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_red_light));
        lv_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Refresh is enabled only while the first visible item is index 0. A downward pull
                // in the middle of the list then scrolls the list instead of starting a reload.
                if (firstVisibleItem == 0) {
                    mySwipeRefreshLayout.setEnabled(true);
                } else {
                    mySwipeRefreshLayout.setEnabled(false);

                }
            }
        });

        // Each outer row is one order: its order number, a nested list of its packages and a fixed
        // status label.
        yiTuiHuanAdapter = new QuickAdapter<UserTuiYaJingModel>(getActivity(), R.layout.item_usertuiyajing) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final UserTuiYaJingModel item) {
                ListViewForScrollView yajing_listview = helper.getView(R.id.yajing_listview);
                // A fresh inner adapter is built on every bind, so a recycled row never keeps the
                // packages of the order it showed before.
                QuickAdapter<UserTuiYaJingModel.PackageBean> quickAdapter1 = new QuickAdapter<UserTuiYaJingModel.PackageBean>(getActivity(), R.layout.item_tyj_goods) {
                    @Override
                    protected void convert(final BaseAdapterHelper helper, UserTuiYaJingModel.PackageBean items) {
                        helper.setText(R.id.tv_wpname, items.getPackage_name());
                        helper.setText(R.id.tv_wpnum, items.getGoods_number());
                        helper.setText(R.id.tv_singleyajing, items.getPackage_price());
                    }
                };
                //关联适配器
                yajing_listview.setAdapter(quickAdapter1);
                yajing_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int positionss, long id) {

                    }
                });
                // The inner adapter is cleared before the packages are added. This keeps a rebind
                // from appending to old rows.
                List<UserTuiYaJingModel.PackageBean> packageBean = item.getPackageX();
                quickAdapter1.clear();
                quickAdapter1.addAll(packageBean);

                helper.setText(R.id.tv_dindanhao, item.getOrder_sn());
                TextView tv_gotodo = helper.getView(R.id.tv_gotodo);
                // Every row gets the same background and label, because only status "4" records
                // reach this adapter.
                tv_gotodo.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_shapsjuan2));
                tv_gotodo.setText("退款成功");
                tv_gotodo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

            }
        };
        lv_listview.setAdapter(yiTuiHuanAdapter);


    }

    private boolean network() {
        boolean flag;
        // A return value of 0 from Utils.isNetworkAvailable counts as offline and produces a
        // toast. Any other value counts as connected.
        if (Utils.isNetworkAvailable(getActivity()) == 0) {
            ToastUtil.show(getActivity(), "请连接网络");
            flag = false;
        } else {
            flag = true;
        }
        return flag;
    }


    private void getYajingUsecase() {
        // Reuses one queue for all refreshes in this fragment's lifetime.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        String url = ConfigValue.API_URL + "user/deposit";
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.json(s);
                try {
                    JSONObject _joResult = new JSONObject(s);
                    // A missing "code", "msg" or "data" key throws JSONException, which falls into
                    // the catch below.
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    // Code "0" sends the data array, serialized back to a string, to Gson. Any
                    // other code shows the server message and stops the spinner.
                    if (code.equals("0")) {
                        JSONArray nwArray = _joResult.getJSONArray("data");
                        processOrderDaizhifuListData(nwArray.toString());
                    } else if (!code.equals("0")) {
                        ToastUtil.show(getActivity(), "" + msg);
                        mySwipeRefreshLayout.setRefreshing(false);
                    }

                } catch (Exception e) {
                    // Also catches failures from processOrderDaizhifuListData, such as a record
                    // whose status is null, so the spinner still stops.
                    Log.e(TAG, "解析失败", e);
                    mySwipeRefreshLayout.setRefreshing(false);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "请求失败" + volleyError);
                // On a network or HTTP error the list keeps its previous contents. Only the
                // spinner is reset.
                mySwipeRefreshLayout.setRefreshing(false);

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // The token is the MD5 of the endpoint name "userdeposit", then the date string,
                // then a fixed suffix. Each endpoint uses its own name. The date is read again for
                // each request.
                stringDateShort = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("userdeposit" + stringDateShort + "YOUR_API_SALT"));
                // Fixed app prefix followed by the device release, brand and model from
                // ConfigValue, joined by hyphens.
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                // Sent as-is, so a missing login key goes out as null.
                map.put("key", key);

                return map;
            }
        };
        mRequestQueue.add(mStringRequest);
    }

    private void processOrderDaizhifuListData(String response) {
        Gson gson = new Gson();
        // Parses the array into models. An empty array "[]" gives an empty list, which ends up
        // showing the placeholder.
        goodsOrderManagerModels = gson.fromJson(response, new TypeToken<List<UserTuiYaJingModel>>() {
        }.getType());
        goodsOrderManagerModels2.clear();
        //把退押金状态减出来
        for (int i = 0; i < goodsOrderManagerModels.size(); i++) {
            // String comparison on getStatus(). For example, statuses "1", "4", "4" produce two
            // rows. A null status throws here and is caught by onResponse.
            if (goodsOrderManagerModels.get(i).getStatus().equals("4")) {
                goodsOrderManagerModels2.add(goodsOrderManagerModels.get(i));
            }
        }
        //判断空不
        if (goodsOrderManagerModels2.size() > 0) {
            mySwipeRefreshLayout.setVisibility(View.VISIBLE);
            rl_nocolectshow.setVisibility(View.GONE);
        } else {
            mySwipeRefreshLayout.setVisibility(View.GONE);
            rl_nocolectshow.setVisibility(View.VISIBLE);
        }
        // The adapter is refilled after the visibility switch, and the spinner is stopped only at
        // the end of a successful pass.
        yiTuiHuanAdapter.clear();
        yiTuiHuanAdapter.addAll(goodsOrderManagerModels2);
        //停止刷新
        mySwipeRefreshLayout.setRefreshing(false);
    }
}
