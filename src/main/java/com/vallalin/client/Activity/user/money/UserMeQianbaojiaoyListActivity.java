/*
 * Lists the user's wallet transactions. onCreate shows a loading dialog and posts to
 * user/userpaylist with the login key taken from the launching intent. Pull-to-refresh sends the
 * same request again through the same queue. A reply with code "0" is flattened by processData
 * into one list for the adapter, and an empty result swaps the list for the no-data text; any
 * other code shows the server's msg. Both the response and error paths close the dialog and the
 * refresh spinner first.
 */
package com.vallalin.client.Activity.user.money;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallalin.client.Config.ConfigValue;
import com.vallalin.client.Model.UserQianBaoJiaoYModel;
import com.vallalin.client.R;
import com.vallalin.client.UiTools.Adapter.listview.BaseAdapterHelper;
import com.vallalin.client.UiTools.Adapter.listview.QuickAdapter;
import com.vallalin.client.Utils.CustomDialog;
import com.vallalin.client.Utils.MD5Util;
import com.vallalin.client.Utils.TimeUtils;
import com.vallalin.client.Utils.ToastUtil;
import com.vallalin.client.View.swipebacklayout.SwipeBackLayout;
import com.vallalin.client.View.swipebacklayout.appback.SwipeBackActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 钱包交易明细：user/userpaylist 按月分组，这里逐条列出
 */
public class UserMeQianbaojiaoyListActivity extends SwipeBackActivity implements View.OnClickListener {
    private static final String TAG = UserMeQianbaojiaoyListActivity.class.getSimpleName();
    private Context context;
    private TextView title, tv_nodata;
    private SwipeRefreshLayout mySwipeRefreshLayout;
    private ListView myListView;
    private QuickAdapter<UserQianBaoJiaoYModel> quickAdapter;
    private CustomDialog customDialog;
    /**
     * This is the login key from the "key" intent extra, and it goes into every request's form
     * data.
     */
    private String key;
    /**
     * Created on the first request and reused by every refresh; stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    /**
     * Shared by every row, so each logo is center-cropped into its image view.
     */
    RequestOptions options = new RequestOptions().centerCrop();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screens_list);
        context = this;
        key = getIntent().getStringExtra("key");
        customDialog = new CustomDialog(this, " 加载中..", R.style.CustomDialog);
        initView();
        customDialog.show();
        getJiaoyiListUsecase();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        title.setText("交易明细");
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        mySwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
        myListView = (ListView) findViewById(R.id.listview);
        quickAdapter = new QuickAdapter<UserQianBaoJiaoYModel>(this, R.layout.item_screens_jiaoyi) {
            @Override
            protected void convert(BaseAdapterHelper helper, UserQianBaoJiaoYModel item) {
                // Money and time appear exactly as the server formats them; the model's getters go
                // straight to the views.
                Glide.with(UserMeQianbaojiaoyListActivity.this).load(item.getD_logo()).apply(options).into((ImageView) helper.getView(R.id.iv_jylogo));
                helper.setText(R.id.tv_jytitle, item.getD_title());
                helper.setText(R.id.tv_jymoney, item.getD_money());
                helper.setText(R.id.tv_jytime, item.getD_time());
            }
        };
        myListView.setAdapter(quickAdapter);
        // A refresh leaves the current rows in place until a new reply replaces them.
        mySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getJiaoyiListUsecase();
            }
        });
        findViewById(R.id.fl_Left).setOnClickListener(this);

        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_Left:
                finish();
                break;
        }
    }

    private void getJiaoyiListUsecase() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        String url = ConfigValue.API_URL + "user/userpaylist";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                customDialog.dismiss();
                // The spinner is turned off before parsing, so a parse failure below does not
                // leave it running.
                mySwipeRefreshLayout.setRefreshing(false);
                try {
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    // Both code and msg are required; a reply missing either throws and lands in
                    // the catch, which shows "请求失败".
                    if (code.equals("0")) {
                        processData(_joResult.getJSONArray("data"));
                    } else {
                        ToastUtil.show(context, "" + msg);
                    }
                } catch (Exception e) {
                    // processData clears the adapter only after every month has parsed, so after
                    // an exception the previous rows stay on screen.
                    Log.e(TAG, "数据解析失败", e);
                    ToastUtil.show(context, "请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network errors are only logged; the user sees the dialog and spinner close with
                // the list unchanged.
                customDialog.dismiss();
                mySwipeRefreshLayout.setRefreshing(false);
                Log.e(TAG, "请求失败" + volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley asks for the params when it builds the request body, so the token uses
                // the short date at send time.
                Map<String, String> map = new HashMap<>();
                String stringDateShort = TimeUtils.getStringDateShort();
                // The token is the MD5 of the route name, the short date string and a fixed
                // suffix, so it changes with the date.
                map.put("apitoken", MD5Util.string2MD5("useruserpaylist" + stringDateShort + "YOUR_API_SALT"));
                // apifrom combines a fixed app tag with the device's OS release, brand and model
                // taken from ConfigValue.
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * data is [{month, list:[{d_logo, d_title, d_money, d_time}]}]; the months' lists are joined
     * in the order given.
     */
    private void processData(JSONArray data) throws Exception {
        Gson gson = new Gson();
        List<UserQianBaoJiaoYModel> rows = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            // A month without a "list" array adds nothing instead of failing; getJSONObject still
            // throws if an entry is not an object.
            JSONArray list = data.getJSONObject(i).optJSONArray("list");
            if (list != null) {
                List<UserQianBaoJiaoYModel> monthRows = gson.fromJson(list.toString(), new TypeToken<List<UserQianBaoJiaoYModel>>() {
                }.getType());
                // Example: months with 3 and 2 entries give 5 rows, with the first month's rows
                // first.
                rows.addAll(monthRows);
            }
        }
        // With zero rows the list is hidden and the no-data text shown; the two visibilities are
        // always opposite.
        mySwipeRefreshLayout.setVisibility(rows.size() > 0 ? View.VISIBLE : View.GONE);
        tv_nodata.setVisibility(rows.size() > 0 ? View.GONE : View.VISIBLE);
        // Clearing first makes each reply replace the whole list instead of appending to it.
        quickAdapter.clear();
        quickAdapter.addAll(rows);
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // Stopping the queue halts its dispatch threads as the activity goes away.
            requestQueue.stop();
        }
        super.onDestroy();
    }

    private void vibrate(long milliseconds) {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        long[] pattern = {0, milliseconds};
        vibrator.vibrate(pattern, -1);
    }
}
