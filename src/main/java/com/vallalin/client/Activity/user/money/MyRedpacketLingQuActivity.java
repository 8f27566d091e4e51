/*
 * Shows a pull-to-refresh list of coupons loaded from the server, and lets the user claim a coupon
 * straight from its row. onCreate reads the "key" and "supplier_id" extras, builds the loading
 * dialog and the views, and then starts the first load. Each load is a POST whose JSON "data"
 * array processData turns into models and puts into the shared quickAdapter. Tapping the claim
 * label on a type "3" row sends a claim request, and a successful claim reloads the list. Both
 * requests go through one RequestQueue, which is created on first use and stopped in onDestroy.
 */
package com.vallalin.client.Activity.user.money;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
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
import com.bumptech.glide.request.RequestOptions;
import com.vallalin.client.Config.ConfigValue;
import com.vallalin.client.Model.MyRedpacketLingQuModel;
import com.vallalin.client.R;
import com.vallalin.client.UiTools.Adapter.listview.BaseAdapterHelper;
import com.vallalin.client.UiTools.Adapter.listview.QuickAdapter;
import com.vallalin.client.Utils.CustomDialog;
import com.vallalin.client.Utils.MD5Util;
import com.vallalin.client.Utils.TimeUtils;
import com.vallalin.client.Utils.ToastUtil;
import com.vallalin.client.Utils.Utils;
import com.vallalin.client.View.swipebacklayout.SwipeBackLayout;
import com.vallalin.client.View.swipebacklayout.appback.SwipeBackActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 领券中心
 */
public class MyRedpacketLingQuActivity extends SwipeBackActivity implements View.OnClickListener {
    private static final String TAG = MyRedpacketLingQuActivity.class.getSimpleName();
    /**
     * Login key from the intent, sent as the "key" parameter in both the list request and the
     * claim request.
     */
    private String key;
    private ImageView back;
    private Context context;
    private RelativeLayout rl_titlebar;
    private TextView title;
    /**
     * Sent only with the list request; the claim request does not include it.
     */
    private String supplier_id;
    RequestOptions options = new RequestOptions()
            .centerCrop()
            .placeholder(R.drawable.img_alldefault)
            .error(R.drawable.img_alldefault);
    /**
     * Shown just before a claim request is sent and dismissed in that request's callbacks; the
     * list request does not use it.
     */
    private CustomDialog customDialog;
    private SwipeRefreshLayout mySwipeRefreshLayout;
    private RelativeLayout rl_nocolectshow;
    private ListView myListView;
    /**
     * Replaced, not appended to, each time processData parses a response.
     */
    private List<MyRedpacketLingQuModel> myRedpacketLingQuModel;
    private QuickAdapter<MyRedpacketLingQuModel> quickAdapter;
    /**
     * Stays null until getRequestQueue first runs, which is why onDestroy checks it before
     * stopping it.
     */
    private RequestQueue mRequestQueue;

    /**
     * The pattern {0, ms} starts at once and vibrates for ms milliseconds, and a repeat index of
     * -1 plays it once; the swipe-back callbacks pass 20.
     */
    private void vibrate(long milliseconds) {
        Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = new long[]{0, milliseconds};
        vib.vibrate(pattern, -1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myredpacketlq);
        //透明化Android 4.4 沉浸式实现方式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }

        context = this;

        key = getIntent().getStringExtra("key");
        supplier_id = getIntent().getStringExtra("supplier_id");

        // The dialog is built before initView because the row click handlers created there call
        // customDialog.show().
        customDialog = new CustomDialog(this, "加载中..", R.style.CustomDialog);

        // initView must run first: initDate may call setRefreshing on the swipe layout, and
        // processData fills the adapter, and both are created in initView.
        initView();
        initDate();
        initEvent();
    }

    /**
     * Pull-down runs the same initDate path as the first load, so a refresh replaces the whole
     * list.
     */
    private void initEvent() {
        //下拉监听
        mySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initDate();
            }
        });
    }

    /**
     * When online, the refresh spinner is stopped later by processData or the error listener; when
     * offline, network() shows a toast and the spinner is stopped here so it does not keep
     * spinning.
     */
    private void initDate() {
        if (network())
            getRedpacketLingQuUsecase();
        else
            mySwipeRefreshLayout.setRefreshing(false);
    }

    private void initView() {
        rl_titlebar = (RelativeLayout) findViewById(R.id.rl_titlebar);
        rl_titlebar.setBackgroundColor(getResources().getColor(R.color.juan_textcolor3));
        //标题栏
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);

        title.setText("领券中心");

        rl_nocolectshow = (RelativeLayout) findViewById(R.id.rl_nocolectshow);
        //下拉刷新控件
        mySwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
        myListView = (ListView) findViewById(R.id.listview);

        //用于修改进度条跳出来的位置
        mySwipeRefreshLayout.setProgressViewOffset(true, -50, 100);

        mySwipeRefreshLayout.setColorSchemeColors(getResources().getColor(android.R.color.holo_blue_bright), getResources()
                        .getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_red_light));

        //修复修复下拉刷新和ListView滑动的冲突问题
        myListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Refresh is allowed only while the first row is at the top. For example, with
                // firstVisibleItem 3 a downward drag scrolls the list back up instead of starting
                // a reload.
                if (firstVisibleItem == 0)
                    mySwipeRefreshLayout.setEnabled(true);
                else
                    mySwipeRefreshLayout.setEnabled(false);
            }
        });

        // convert runs for every row bind, including recycled rows, so each bind sets every text
        // and attaches a new click listener bound to that row's item.
        quickAdapter = new QuickAdapter<MyRedpacketLingQuModel>(this, R.layout.item_lingqujuan) {
            @Override
            protected void convert(BaseAdapterHelper helper, final MyRedpacketLingQuModel item) {

                //0:优惠券  1:运费券  2：现金券  3：可领取
                if (item.getType().equals("0")) {
                    helper.setText(R.id.tv_goto, "去使用");
                    helper.setText(R.id.tv_style, "优惠券");
                } else if (item.getType().equals("1")) {
                    helper.setText(R.id.tv_goto, "去使用");
                    helper.setText(R.id.tv_style, "运费券");
                } else if (item.getType().equals("2")) {
                    helper.setText(R.id.tv_goto, "去使用");
                    helper.setText(R.id.tv_style, "现金券");
                } else if (item.getType().equals("3")) {
                    helper.setText(R.id.tv_goto, "马上领券");
                    helper.setText(R.id.tv_style, "优惠券");
                }

                //运费券(1)的 sc_mode 为 0 时显示全额
                if (item.getType().equals("1")) {
                    // For a freight coupon with sc_mode "0", the row shows the full-amount text
                    // instead of a sum. For example, type "1" with sc_mode "2" and type_money "10"
                    // shows "￥10".
                    if (item.getSc_mode().equals("0"))
                        helper.setText(R.id.tv_money, "全额");
                    else
                        helper.setText(R.id.tv_money, "￥" + item.getType_money());
                } else {
                    helper.setText(R.id.tv_money, "￥" + item.getType_money());
                }

                // Example: min_goods_amount "99" gives "• 满99元可用(不含押金)".
                helper.setText(R.id.tv_xzmoney, "• 满" + item.getMin_goods_amount() + "元可用(不含押金)");


                // Long.valueOf requires the dates to be numeric strings; anything else throws
                // NumberFormatException. Both dates are formatted as yyyy-MM-dd and joined with
                // "~".
                String result1 = TimeUtils.formatData("yyyy-MM-dd", Long.valueOf(item.getUse_start_date()));
                String result2 = TimeUtils.formatData("yyyy-MM-dd", Long.valueOf(item.getUse_end_date()));

                helper.setText(R.id.tv_xzdata, "• " + result1 + "~" + result2);

                TextView tv_goto = (TextView) helper.getView(R.id.tv_goto);

                tv_goto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only type "3" sends a claim, using the item's type_id. When offline,
                        // network() only shows a toast and no request is made. Any other type
                        // closes this screen.
                        if (item.getType().equals("3")) {
                            if (network()) {
                                customDialog.show();
                                //领取各种券
                                String type_id = item.getType_id();
                                getUserLingJuanUsecase(type_id);

                            }
                        } else {
                            MyRedpacketLingQuActivity.this.finish();
                        }
                    }
                });
            }
        };
        myListView.setAdapter(quickAdapter);

        findViewById(R.id.fl_Left).setOnClickListener(this);

        // Swipe-back works only from the left edge, with a 20 ms vibration on edge touch and when
        // the drag passes the threshold.
        SwipeBackLayout mSwipeBackLayout = getSwipeBackLayout();
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        mSwipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {
            }

            @Override
            public void onScrollOverThreshold() {
                vibrate(20);
            }

            @Override
            public void onEdgeTouch(int edgeFlag) {
                vibrate(20);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The null check is needed because the queue exists only if a request was made; stop()
        // halts the queue's dispatcher threads.
        if (mRequestQueue != null)
            mRequestQueue.stop();
        super.onDestroy();
    }

    /**
     * Uses the application context, so the queue does not hold a reference to this activity.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        return mRequestQueue;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_Left:
                finish();
                break;
        }
    }

    /**
     * POSTs to API_URL + "user/bonuslist". The reply must be JSON with "code" and "msg". Code "0"
     * passes the "data" array on to processData, and any other code shows msg as a toast.
     */
    private void getRedpacketLingQuUsecase() {
        RequestQueue mQueue = getRequestQueue();

        String url = ConfigValue.API_URL + "user/bonuslist";
        //创建一个请求
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.json(response);
                        try {
                            JSONObject jsonResult = new JSONObject(response);
                            String code = jsonResult.getString("code");
                            String msg = jsonResult.getString("msg");

                            if (code.equals("0")) {
                                JSONArray array = jsonResult.getJSONArray("data");

                                // The array is turned back into a string because processData
                                // parses it with Gson into typed models.
                                String str = array.toString();
                                processData(str);

                            } else if (!code.equals("0")) {
                                ToastUtil.show(context, "" + msg);
                            }
                        } catch (Exception e) {

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "请求失败" + volleyError);
                // A network failure also stops the refresh spinner and shows a failure toast.
                mySwipeRefreshLayout.setRefreshing(false);
                ToastUtil.show(context, "请求失败");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                //获取时间
                String date = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("userbonuslist" + date + "YOUR_API_SALT"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("supplier_id", supplier_id);

                return map;
            }
        };

        //将请求加入请求队列
        mQueue.add(stringRequest);
    }


    /**
     * Gson maps the JSON array to a list of models. A non-empty list shows the list and hides the
     * empty-state view, and an empty list does the opposite. The adapter is then cleared and
     * refilled, and the spinner is stopped.
     */
    private void processData(String str) {
        Gson gson = new Gson();

        myRedpacketLingQuModel = gson.fromJson(str, new TypeToken<List<MyRedpacketLingQuModel>>() {
        }.getType());

        if (myRedpacketLingQuModel.size() > 0) {
            mySwipeRefreshLayout.setVisibility(View.VISIBLE);
            rl_nocolectshow.setVisibility(View.GONE);

        } else {
            mySwipeRefreshLayout.setVisibility(View.GONE);
            rl_nocolectshow.setVisibility(View.VISIBLE);
        }

        // Clearing first makes a reload replace the rows instead of adding duplicates after the
        // old ones.
        quickAdapter.clear();
        quickAdapter.addAll(myRedpacketLingQuModel);

        mySwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * POSTs the coupon's type_id to API_URL + "user/addbonusid". The dialog is dismissed on every
     * reply and on network errors. Only code "0" calls initDate, so the list is reloaded with the
     * claimed coupon's new state.
     */
    private void getUserLingJuanUsecase(final String TypeId) {
        RequestQueue mQueue = getRequestQueue();

        String url = ConfigValue.API_URL + "user/addbonusid";
        //创建一个请求
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.json(response);
                        try {
                            JSONObject jsonResult = new JSONObject(response);
                            String code = jsonResult.getString("code");
                            String msg = jsonResult.getString("msg");

                            if (code.equals("0")) {
                                customDialog.dismiss();
                                ToastUtil.show(MyRedpacketLingQuActivity.this, "" + msg);
                                // The reload goes through network() again and replaces the adapter
                                // contents once its own response arrives.
                                initDate();
                            } else if (!code.equals("0")) {
                                customDialog.dismiss();
                                ToastUtil.show(MyRedpacketLingQuActivity.this, "" + msg);
                            }
                        } catch (Exception e) {

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "请求失败" + volleyError);
                customDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                //获取时间
                String date = TimeUtils.getStringDateShort();
                // Built the same way as the list token, but hashed with the endpoint name
                // "useraddbonusid".
                map.put("apitoken", MD5Util.string2MD5("useraddbonusid" + date + "YOUR_API_SALT"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("type_id", TypeId);
                return map;
            }
        };

        //将请求加入请求队列
        mQueue.add(stringRequest);
    }

    private boolean network() {

        // A result of 0 from Utils.isNetworkAvailable means no connection: the user gets a
        // "connect to network" toast and false is returned.
        if (Utils.isNetworkAvailable(MyRedpacketLingQuActivity.this) == 0) {
            ToastUtil.show(MyRedpacketLingQuActivity.this, "请连接网络");
            return false;
        }
        return true;
    }
}
