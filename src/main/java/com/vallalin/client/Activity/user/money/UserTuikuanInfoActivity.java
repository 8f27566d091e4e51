/*
 * Shows the refund progress of one order, whose id arrives in the intent extra "getorder_id".
 * onCreate binds the views and the list adapter first. Then, if the network check passes, it shows
 * a loading dialog and POSTs the order id to the refund-info endpoint through a Volley queue
 * created on first use. A response with code "0" is parsed with Gson into the summary text views
 * and the adapter's list of refund steps, and every outcome dismisses the dialog. The step list
 * field is shared between the parse step and the adapter's row binding, which reads its size to
 * pick each row's timeline marker.
 */
package com.vallalin.client.Activity.user.money;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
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
import com.vallalin.client.Config.ConfigValue;
import com.vallalin.client.Model.UserTuiKuanInfoModel;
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
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UserTuikuanInfoActivity extends SwipeBackActivity implements View.OnClickListener {
    private static final String TAG = UserTuikuanInfoActivity.class.getSimpleName();
    private TextView title;
    private ImageView back;
    private RelativeLayout rl_titlebar;
    /**
     * Order id read from the intent in onCreate and sent as the "order_id" POST parameter.
     */
    private String getorder_id;
    private Context context;
    private CustomDialog customDialog;
    private TextView tv_style, tv_ddnumber, tv_ddmoney, tv_ddgo, tv_ddstate;
    private UserTuiKuanInfoModel userTuiKuanInfoModel;
    private ListView listview;
    private QuickAdapter<UserTuiKuanInfoModel.RefunddingBean> quickAdapter;
    /**
     * Same list that is handed to the adapter; the row binding reads its size, so it must be set
     * before rows are added.
     */
    private List<UserTuiKuanInfoModel.RefunddingBean> refunddingBean;
    /**
     * Stays null until the first request is made, which is why onDestroy checks it before
     * stopping.
     */
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usertuikuaninfo);
        // The translucent status bar flag exists only from API 19, so older devices keep the
        // default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
        context = this;
        getorder_id = getIntent().getStringExtra("getorder_id");
        customDialog = new CustomDialog(this, " 加载中..", R.style.CustomDialog);
        initView();
        // Runs after initView because the response handler writes into the views and the adapter
        // that initView creates.
        initDate();
    }

    private void initDate() {
        // With no network the user gets only a toast: no dialog is shown, no request is sent and
        // the page stays empty.
        if (network()) {
            customDialog.show();
            getUserTuikuanInfoUsecase();
        }
    }

    private void initView() {
        rl_titlebar = (RelativeLayout) findViewById(R.id.rl_titlebar);
        rl_titlebar.setBackgroundColor(getResources().getColor(R.color.juan_textcolor3));
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        title.setText("退款进度");
        findViewById(R.id.fl_Left).setOnClickListener(this);

        tv_style = (TextView) findViewById(R.id.tv_style);
        tv_ddnumber = (TextView) findViewById(R.id.tv_ddnumber);
        tv_ddmoney = (TextView) findViewById(R.id.tv_ddmoney);
        tv_ddgo = (TextView) findViewById(R.id.tv_ddgo);
        tv_ddstate = (TextView) findViewById(R.id.tv_ddstate);

        listview = (ListView) findViewById(R.id.listview);
        // Each row shows one refund step's title, description and time, plus exactly one of three
        // marker views chosen by the row's position.
        quickAdapter = new QuickAdapter<UserTuiKuanInfoModel.RefunddingBean>
                (UserTuikuanInfoActivity.this, R.layout.item_tuikuanjindu) {
            @Override
            protected void convert(BaseAdapterHelper helper, UserTuiKuanInfoModel.RefunddingBean item) {

                helper.setText(R.id.tv_orderstatusmiaosu, item.getRef_title());
                helper.setText(R.id.item_content, item.getRef_desc());
                helper.setText(R.id.item_data, item.getRef_time());

                View doneview1 = helper.getView(R.id.listitem_doneview1);
                View doneview2 = helper.getView(R.id.listitem_doneview2);
                View doneview3 = helper.getView(R.id.listitem_doneview3);

                int position = helper.getPosition();
                // The first row gets marker 1 and every other row gets marker 2, unless the checks
                // below override this.
                if (position == 0) {
                    doneview1.setVisibility(View.VISIBLE);
                    doneview2.setVisibility(View.GONE);
                    doneview3.setVisibility(View.GONE);
                } else {
                    doneview1.setVisibility(View.GONE);
                    doneview2.setVisibility(View.VISIBLE);
                    doneview3.setVisibility(View.GONE);
                }

                // This check runs after the position check, so it wins. With 1 step the single row
                // keeps marker 1. With 3 steps the rows get 1, 2, 3. With 2 steps they get 1, 3.
                if (refunddingBean.size() == 1) {
                    doneview1.setVisibility(View.VISIBLE);
                    doneview2.setVisibility(View.GONE);
                    doneview3.setVisibility(View.GONE);
                } else if (position == (refunddingBean.size() - 1)) {
                    doneview1.setVisibility(View.GONE);
                    doneview2.setVisibility(View.GONE);
                    doneview3.setVisibility(View.VISIBLE);
                }

            }
        };
        listview.setAdapter(quickAdapter);

        SwipeBackLayout mSwipeBackLayout = getSwipeBackLayout();
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        // Dragging from the left edge swipes the page closed; touching the edge and passing the
        // close threshold each give a 20 ms vibration.
        mSwipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onEdgeTouch(int edgeFlag) {
                //滑回时手机震动
                vibrate(20);
            }

            @Override
            public void onScrollOverThreshold() {
                vibrate(20);
            }

            @Override
            public void onScrollStateChange(int state, float scrollPercent) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatcher threads so queued requests are not handled after the
        // activity is gone.
        if (mQueue != null) {
            mQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.fl_Left: // 返回
                finish();
                break;
        }
    }

    private void vibrate(long time) {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Pattern of a 0 ms wait then `time` ms of vibration; the repeat index -1 plays it once.
        long[] pattern = {0, time};
        vibrator.vibrate(pattern, -1);
    }

    /**
     * 判断网络设置；
     */
    private boolean network() {
        boolean isA = false;
        // A return value of 0 means no network; any other value counts as connected.
        if (Utils.isNetworkAvailable(this) == 0) {
            ToastUtil.show(this, "请连接网络");
        } else {
            isA = true;
        }
        return isA;
    }

    /**
     * 获取退款进度
     */
    private void getUserTuikuanInfoUsecase() {
        if (mQueue == null) {
            // Built from the application context, not the activity, and reused by later calls.
            mQueue = Volley.newRequestQueue(getApplicationContext());
        }
        String url = ConfigValue.API_URL + "user/refundinfo";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.json(response);
                        try {
                            // getString throws when "code" or "msg" is missing, so such a response
                            // lands in the catch block and shows the generic failure toast.
                            JSONObject jsonObject_result = new JSONObject(response);
                            String mcode = jsonObject_result.getString("code");
                            String msg = jsonObject_result.getString("msg");
                            // Only the string "0" counts as success; any other code shows the
                            // server's msg as a toast.
                            if (mcode.equals("0")) {
                                JSONObject jsonObject_data = jsonObject_result.getJSONObject("data");
                                processTuikuanInfoData(jsonObject_data.toString());
                                // Dismissed after processing; if parsing or binding throws first,
                                // the catch block dismisses it instead.
                                customDialog.dismiss();
                            } else if (!mcode.equals("0")) {
                                ToastUtil.show(context, "" + msg);
                                customDialog.dismiss();
                            }
                        } catch (Exception e) {
                            // Covers malformed JSON, missing keys and errors thrown while binding
                            // the parsed data.
                            Log.e(TAG, "请求失败" + e);
                            ToastUtil.show(context, "请求失败");
                            customDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP errors reported by Volley get the same toast as parse
                        // failures.
                        Log.e(TAG, "请求失败" + error);
                        ToastUtil.show(context, "请求失败");
                        customDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // Volley calls this when it builds the POST body, so the date used in the token is
                // the one at send time, not at queue time.
                String stringDateShort = TimeUtils.getStringDateShort();

                // The token is the MD5 of the endpoint name, the short date string and a fixed
                // suffix, so it changes whenever the date string changes.
                map.put("apitoken", MD5Util.string2MD5("userrefundinfo" + stringDateShort + "API_SALT_PLACEHOLDER"));
                // Identifies the client by a fixed app version string plus the device's OS
                // release, brand and model taken from ConfigValue.
                map.put("apifrom", "androidapp1.1.4"
                        + "-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-"
                        + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("order_id", getorder_id);
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     * 处理退款进度
     */
    private void processTuikuanInfoData(String json) {
        Gson gson = new Gson();
        // Gson maps the "data" object's fields onto the model; fields missing from the JSON stay
        // null, and the text views then show null values.
        userTuiKuanInfoModel = gson.fromJson(json, UserTuiKuanInfoModel.class);
        tv_style.setText(userTuiKuanInfoModel.getOrder_type());
        tv_ddnumber.setText(userTuiKuanInfoModel.getOrder_sn());
        // The refund amount is shown as received, with a yuan sign added in front.
        tv_ddmoney.setText("￥" + userTuiKuanInfoModel.getRefund_amount());
        tv_ddgo.setText(userTuiKuanInfoModel.getRefund_account());
        tv_ddstate.setText(userTuiKuanInfoModel.getOrder_state());
        // Assigned before addAll so that convert, which reads this list's size, sees the new data.
        refunddingBean = userTuiKuanInfoModel.getRefundding();
        // Clearing first makes each response replace the rows instead of appending to them.
        quickAdapter.clear();
        quickAdapter.addAll(refunddingBean);
    }
}
