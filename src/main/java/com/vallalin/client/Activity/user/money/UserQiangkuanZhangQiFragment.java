/*
 * Shows the user's billing statements in a list that reloads on every onResume and on
 * pull-to-refresh. The view is inflated once and reused, so later onCreateView calls return the
 * same layout without rewiring it. Each load checks connectivity first. It then posts a Volley
 * request signed with an MD5 token built from the current day. On success, the "data" array is
 * parsed with Gson into models that replace the adapter's contents and decide whether the list or
 * the empty view is shown. Tapping a row's action opens a detail activity with the login key,
 * supplier id, statement id and statement number. The RequestQueue is created on the first request
 * and is stopped and dropped in onDestroy.
 */
package com.vallalin.client.Activity.user.money;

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
import android.widget.ImageView;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vallalin.client.Config.ConfigValue;
import com.vallalin.client.Model.UserQiangkuanZhangQiModel;
import com.vallalin.client.R;
import com.vallalin.client.UiTools.Adapter.listview.BaseAdapterHelper;
import com.vallalin.client.UiTools.Adapter.listview.QuickAdapter;
import com.vallalin.client.Utils.CustomDialog;
import com.vallalin.client.Utils.MD5Util;
import com.vallalin.client.Utils.TimeUtils;
import com.vallalin.client.Utils.ToastUtil;
import com.vallalin.client.Utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserQiangkuanZhangQiFragment extends Fragment{
    private static final String TAG = UserQiangkuanZhangQiFragment.class.getSimpleName();
    /**
     * Glide options shared by every row: center-crop, with the same default drawable as the
     * placeholder and as the error image.
     */
    RequestOptions options = new RequestOptions()
            .centerCrop()
            .placeholder(R.drawable.img_alldefault)
            .error(R.drawable.img_alldefault);
    /**
     * Root view inflated once; it is kept for the life of this fragment instance and handed back
     * on every onCreateView.
     */
    private View userTyjWeiTuihuanLayout;
    private SwipeRefreshLayout mySwipeRefreshLayout;
    private ListView lv_listview;
    private RelativeLayout rl_nocolectshow;
    private QuickAdapter<UserQiangkuanZhangQiModel> yiTuiHuanAdapter;
    /**
     * Login key read in initView; it is null when "UserInfo" holds no "key", and it is passed
     * unchanged into both the request body and the detail intent.
     */
    private String key;
    /**
     * Rows from the latest successful response; each success overwrites it.
     */
    private List<UserQiangkuanZhangQiModel> userQiangkuanZhangQiModel;
    private CustomDialog customDialog;
    /**
     * Day string mixed into the API token; getZhangQiListUsecase takes it again just before
     * building each request.
     */
    private String stringDateShort;
    private String supplier_id;
    /**
     * Created by getZhangQiListUsecase on first use and set back to null in onDestroy, so a later
     * request builds a new queue.
     */
    private RequestQueue requestQueue;

    public UserQiangkuanZhangQiFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, view lookup and listener wiring run only when no layout exists yet, so the
        // adapter and listeners are never attached twice.
        if (userTyjWeiTuihuanLayout == null) {
            userTyjWeiTuihuanLayout = inflater.inflate(R.layout.fragment_qiankuanzhangqi, null);
            initView();
            initEvent();
        } else {
            ViewGroup parent = ((ViewGroup) userTyjWeiTuihuanLayout.getParent());
        }
        return userTyjWeiTuihuanLayout;
    }

    /**
     * Only the refresh gesture is wired here; the first load comes from onResume.
     */
    private void initEvent() {
        mySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initDate();
            }
        });
    }

    /**
     * Shared by onResume and the refresh gesture; the request is sent only when network() reports
     * a connection.
     */
    private void initDate() {
        if (network()) {
            getZhangQiListUsecase();//请求账期列表数据

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment resumes, including on return from the detail activity.
        initDate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping halts the queue's dispatch threads; the null lets a later call to
        // getZhangQiListUsecase create a fresh queue.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }

    private void initView() {
        key = this.getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("key", null);//获取用户登录信息
        // Falls back to an empty string when "ShopInfo" has no supplier id; it is forwarded only
        // to the detail activity, not sent in the list request.
        supplier_id = this.getActivity().getSharedPreferences("ShopInfo", Context.MODE_PRIVATE).getString("supplier_id", "");//获取商家信息

        // The date string is first captured when the view is built and is taken again before each
        // request, so every token is signed with the current day.
        stringDateShort = TimeUtils.getStringDateShort();
        customDialog = new CustomDialog(getActivity(), "加载中..", R.style.CustomDialog);
        mySwipeRefreshLayout = (SwipeRefreshLayout) userTyjWeiTuihuanLayout.findViewById(R.id.id_swipe_ly);
        lv_listview = (ListView) userTyjWeiTuihuanLayout.findViewById(R.id.lv_listview);
        rl_nocolectshow = (RelativeLayout) userTyjWeiTuihuanLayout.findViewById(R.id.rl_nocolectshow);

        mySwipeRefreshLayout.setColorSchemeColors(getResources().getColor(android.R.color.holo_blue_bright), getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light), getResources().getColor(android.R.color.holo_red_light));
        lv_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh works only while row 0 is the first visible row, so a downward
                // swipe mid-list scrolls instead; with firstVisibleItem 3 the gesture is disabled.
                if (firstVisibleItem == 0) {
                    mySwipeRefreshLayout.setEnabled(true);
                } else {
                    mySwipeRefreshLayout.setEnabled(false);
                }
            }
        });

        // Binds each statement to item_userqkzhangqi: the logo through Glide, the statement
        // number, the payment-status text and the settlement range written as "start~end".
        yiTuiHuanAdapter = new QuickAdapter<UserQiangkuanZhangQiModel>(getActivity(), R.layout.item_userqkzhangqi) {
            @Override
            protected void convert(BaseAdapterHelper helper, final UserQiangkuanZhangQiModel item) {

                Glide.with(UserQiangkuanZhangQiFragment.this.getActivity())
                        .load(item.getD_logo())
                        .apply(options)
                        .into((ImageView) helper.getView(R.id.iv_goodimg));

                helper.setText(R.id.tv_ddtitle, item.getStatement_sn());
                helper.setText(R.id.tv_ddstate, item.getIs_pay_ok());
                helper.setText(R.id.tv_dddata, "结算时间范围：" + item.getStatement_paytime_start() + "~" + item.getStatement_paytime_end());
                TextView tv_gotodo = helper.getView(R.id.tv_gotodo);
                // A new listener is set on every bind, so a recycled row always opens the
                // statement it currently shows; the item is captured through the final parameter.
                tv_gotodo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(UserQiangkuanZhangQiFragment.this.getActivity(), UserQiangkuanZhangQiAcitvity.class);
                        intent.putExtra("key", key);//传递登录标示
                        intent.putExtra("supplier_id", supplier_id);//传递商家id
                        intent.putExtra("getStatement_id", item.getStatement_id());//传递账单id
                        intent.putExtra("getStatement_sn", item.getStatement_sn());//传递账单编号
                        UserQiangkuanZhangQiFragment.this.startActivity(intent);
                    }
                });
            }
        };

        lv_listview.setAdapter(yiTuiHuanAdapter);
    }

    private boolean network() {
        boolean isnetwork = true;
        // A return value of 0 from isNetworkAvailable means no connection; any other value lets
        // the request go ahead.
        if (Utils.isNetworkAvailable(getActivity()) == 0) {
            ToastUtil.show(getActivity(), "请连接网络");
            isnetwork = false;
        }
        return isnetwork;
    }

    /*************************************************
     * 根据key请求账期列表数据
     *******************************************************/
    private void getZhangQiListUsecase() {
        if (requestQueue == null) {
            // Built from the application context, so the queue does not hold a reference to the
            // activity.
            requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        }
        stringDateShort = TimeUtils.getStringDateShort();
        String url = ConfigValue.API_URL + "user/statementlist";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                Logger.json(s);
                try {

                    JSONObject _joResult = new JSONObject(s);
                    // getString throws if "code" or "msg" is absent; the catch below only logs the
                    // error and stops the spinner.
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");

                    // Code "0" means success; the "data" array is turned back into a string so
                    // Gson can map it onto the model list.
                    if (code.equals("0")) {
                        JSONArray nwArray = _joResult.getJSONArray("data");

                        processOrderDaizhifuListData(nwArray.toString());
                    } else if (!code.equals("0")) {
                        // Any other code shows the server's message and ends the refresh
                        // animation; the existing rows stay in the adapter.
                        ToastUtil.show(getActivity(), msg + "");
                        mySwipeRefreshLayout.setRefreshing(false);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "请求失败", e);
                    mySwipeRefreshLayout.setRefreshing(false);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "请求失败" + volleyError);
                mySwipeRefreshLayout.setRefreshing(false);
                // getActivity() can be null once the fragment is detached, so the toast is skipped
                // then; the spinner is stopped either way.
                if (getActivity() != null) {
                    ToastUtil.show(getActivity(), "请求失败");
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these entries as form fields in the POST body.
                Map<String, String> map = new HashMap<>();

                // The token is the MD5 of the endpoint name, the date taken before this request and a
                // fixed suffix. It therefore depends on the day that date was taken.
                map.put("apitoken", MD5Util.string2MD5("userstatementlist" + stringDateShort + "API_SALT_PLACEHOLDER"));
                // Client identifier: a fixed app tag, then "Android", the OS release, the brand
                // and the model from ConfigValue, joined with hyphens.
                map.put("apifrom", "androidapp1.1.4-" + "Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);

                return map;
            }
        };

        requestQueue.add(stringRequest);
    }

    /*************************************************
     * 将请求的数据进行数据更新
     *******************************************************/
    private void processOrderDaizhifuListData(String response) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the List element type at runtime, so Gson builds
        // model objects rather than generic maps.
        userQiangkuanZhangQiModel = gson.fromJson(response, new TypeToken<List<UserQiangkuanZhangQiModel>>() {
        }.getType());
        // An empty array hides the swipe container, and the list inside it, and shows the empty
        // placeholder; any rows bring the list back and hide the placeholder.
        if (userQiangkuanZhangQiModel.size() > 0) {
            mySwipeRefreshLayout.setVisibility(View.VISIBLE);
            rl_nocolectshow.setVisibility(View.GONE);
        } else {
            mySwipeRefreshLayout.setVisibility(View.GONE);
            rl_nocolectshow.setVisibility(View.VISIBLE);
        }
        // Clear then addAll swaps in the whole result, since this list has no paging.
        yiTuiHuanAdapter.clear();
        yiTuiHuanAdapter.addAll(userQiangkuanZhangQiModel);
        mySwipeRefreshLayout.setRefreshing(false);
    }

}
