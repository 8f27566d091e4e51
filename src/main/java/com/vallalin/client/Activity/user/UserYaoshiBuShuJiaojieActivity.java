/*
 * Runs the handover step: it loads the handover contact, collects a description of what is handed
 * over plus a verification code, submits them, and then checks whether the handover is complete.
 * onCreate reads key and store_id from the Intent and builds the views. When a connection exists,
 * it fetches the contact name and phone into two text views. Submitting validates both inputs and
 * posts them. On success, any open UserYaoshiStateShowActivity and UserYaoshiYesChaKanActivity are
 * closed through their static instance fields before the agreement status is queried. Status "4"
 * reopens the status screen with the same key and store_id and finishes this one. All three
 * requests share one lazily created Volley queue.
 */
package com.vallalin.client.Activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.vallalin.client.Config.ConfigValue;
import com.vallalin.client.R;
import com.vallalin.client.Utils.CustomDialog;
import com.vallalin.client.Utils.MD5Util;
import com.vallalin.client.Utils.TimeUtils;
import com.vallalin.client.Utils.ToastUtil;
import com.vallalin.client.Utils.Utils;
import com.vallalin.client.View.swipebacklayout.SwipeBackLayout;
import com.vallalin.client.View.swipebacklayout.appback.SwipeBackActivity;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserYaoshiBuShuJiaojieActivity extends SwipeBackActivity implements View.OnClickListener {

    private static final String TAG = UserYaoshiBuShuJiaojieActivity.class.getSimpleName();

    private Context context;

    private TextView title;

    private ImageView back;


    /**
     * Shared by the load and submit requests; their success, error-code and network-error
     * callbacks dismiss it.
     */
    private CustomDialog customDialog;

    /**
     * Free text describing what is handed over; it is sent trimmed as handover_content.
     */
    private EditText et_neirong;
    private TextView tv_jjname;
    private TextView tv_jjphone;
    /**
     * Verification code entered by the user; it is sent trimmed as handover_code.
     */
    private EditText et_yanzma;
    private Button tv_gosubmit;
    //Intent传递过来的商户id  和  用户key值
    private String key;
    private String store_id;
    /**
     * Null until the first request calls getRequestQueue, and it stays null if no request is ever
     * made.
     */
    private RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userbushujiaojie);
        context = this;
        key = getIntent().getStringExtra("key");
        store_id = getIntent().getStringExtra("store_id");
        customDialog = new CustomDialog(this, "加载中..", R.style.CustomDialog);
        initView();
        // initView must run first, so the contact text views are assigned before the load callback
        // fills them.
        initDate();
    }

    private void initDate() {
        // Without a connection nothing is loaded and the contact fields keep their layout
        // defaults; the dialog is shown only when a request is actually sent.
        if (network()) {
            //加载交节内容
            customDialog.show();
            getJiaojieNeirongUsecase();

        }
    }


    private void initView() {
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        title.setText("交接钥匙");
        et_neirong = (EditText) findViewById(R.id.et_neirong);
        tv_jjname = (TextView) findViewById(R.id.tv_jjname);
        tv_jjphone = (TextView) findViewById(R.id.tv_jjphone);
        et_yanzma = (EditText) findViewById(R.id.et_yanzma);
        tv_gosubmit = (Button) findViewById(R.id.tv_gosubmit);


        findViewById(R.id.fl_Left).setOnClickListener(this);
        tv_gosubmit.setOnClickListener(this);
        SwipeBackLayout mSwipeBackLayout = getSwipeBackLayout();
        mSwipeBackLayout.setEdgeTrackingEnabled(1);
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
        // The queue is created lazily, so it is null when no request ran, for example when startup
        // found no network and nothing was submitted.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Creates the single queue on first use and returns the same instance afterwards; all three
     * requests go through it.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        return mRequestQueue;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_Left:
                finish();
                break;
            case R.id.tv_gosubmit:
                // Both fields are checked after trimming, so whitespace-only input counts as
                // empty. The content field is checked first, and only one toast appears per press.
                if (et_neirong.getText().toString().trim().length()<= 0) {
                    ToastUtil.show(context, "请输入交接物品，如钥匙等");
                }else if (et_yanzma.getText().toString().trim().length()<=0  ){
                    ToastUtil.show(context, "请输入菜乐网工作人员提供的验证码");
                }else {
                    // The dialog is shown and the submission sent only when both inputs are
                    // non-empty and a connection exists.
                    if (network()) {
                        //请求接口，提交钥匙交接信息
                        customDialog.show();
                        getSubmitJiaojieUsecase();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void vibrate(long milliseconds) {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {0, milliseconds};
        // Zero delay, then vibrate for the given milliseconds; repeat index -1 plays the pattern
        // once.
        vibrator.vibrate(pattern, -1);
    }

    private boolean network() {
        // A return value of 0 from Utils.isNetworkAvailable means offline; the toast is shown and
        // callers skip their request.
        if (Utils.isNetworkAvailable(this) == 0) {
            ToastUtil.show(this, "请连接网络");
            return false;
        }
        return true;
    }

    //获取交节时的名字和手机号等
    private void getJiaojieNeirongUsecase() {
        // POSTs to user/handover. On code "0" the data object must hold handover_person and
        // handover_tel; otherwise getString throws and the catch leaves the views unchanged.
        RequestQueue requestQueue = getRequestQueue();
        String url = ConfigValue.API_URL + "user/handover";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {

                        Logger.json(s);
                        JSONObject _joResult = null;
                        try {
                            _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");
                            if (code.equals("0")) {//success
                                JSONObject data = _joResult.getJSONObject("data");
                                String name = data.getString("handover_person");
                                String phone = data.getString("handover_tel");
                                //填充内容到textView上
                                tv_jjname.setText(name);
                                tv_jjphone.setText(phone);
                                customDialog.dismiss();
                            } else if (!code.equals("0")) {
                                customDialog.dismiss();
                                ToastUtil.show(UserYaoshiBuShuJiaojieActivity.this, "" + msg);
                            }
                        } catch (Exception e) {

                        }

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        Log.e(TAG, "请求失败" + volleyError);
                        customDialog.dismiss();
                        ToastUtil.show(UserYaoshiBuShuJiaojieActivity.this, "请求失败");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String stringDateShort = TimeUtils.getStringDateShort();
                // The token is the MD5 of the action name userhandover, the TimeUtils short date
                // string and a fixed suffix; it is rebuilt whenever Volley asks for the
                // parameters.
                map.put("apitoken", MD5Util.string2MD5("userhandover" + stringDateShort + "YOUR_API_KEY"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-"
                        + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("store_id", store_id);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    //提交交节
    private void getSubmitJiaojieUsecase() {
        // Sends the handover. The field values are read inside getParams, when Volley builds the
        // body, not at the moment the button was pressed.
        RequestQueue requestQueue = getRequestQueue();
        String url = ConfigValue.API_URL + "user/eleckeyhandover";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {

                        Logger.json(s);
                        JSONObject _joResult = null;
                        try {
                            _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");
                            if (code.equals("0")) {//success
                                customDialog.dismiss();
                                // The status and viewing screens expose static instance fields.
                                // Each is null-checked because either may not be open, and
                                // finishing them here keeps an older status screen from remaining
                                // under the one reopened after the status check.
                                if (UserYaoshiStateShowActivity.instance != null) {
                                    UserYaoshiStateShowActivity.instance.finish();
                                }
                                if (UserYaoshiYesChaKanActivity.instance != null) {
                                    UserYaoshiYesChaKanActivity.instance.finish();
                                }

                                // The dialog is already dismissed, so the follow-up status check
                                // runs without a progress indicator.
                                getYaoShiXieyiUsecase();

                            } else if (!code.equals("0")) {
                                customDialog.dismiss();
                                ToastUtil.show(UserYaoshiBuShuJiaojieActivity.this, "" + msg);
                            }
                        } catch (Exception e) {

                        }

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        Log.e(TAG, "请求失败" + volleyError);
                        customDialog.dismiss();
                        ToastUtil.show(UserYaoshiBuShuJiaojieActivity.this, "请求失败");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String stringDateShort = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("usereleckeyhandover" + stringDateShort + "YOUR_API_KEY"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-"
                        + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("store_id", store_id);
                // Trimmed values, matching the non-empty checks done in onClick.
                map.put("handover_content", et_neirong.getText().toString().trim());
                map.put("handover_code", et_yanzma.getText().toString().trim());
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
    /**
     * Queries the agreement record after a successful handover. Only status "4" moves on; any
     * other status leaves this screen open without a message, while a non-zero code shows the
     * server's msg.
     */
    private void getYaoShiXieyiUsecase() {
        RequestQueue mQueue = getRequestQueue();
        String url = ConfigValue.API_URL + "user/eleckey";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {

                        Logger.json(s);
                        JSONObject _joResult = null;
                        try {
                            _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");


                            if (code.equals("0")) {//success
                                JSONObject data = _joResult.getJSONObject("data");
                                String t_title = data.getString("t_title");
                                String t_desc = data.getString("t_desc");
                                String t_url = data.getString("t_url");
                                String status = data.getString("status");
                                // Reopens the status screen with the same key and store_id and
                                // finishes this one; the earlier status screen was already
                                // finished in the submit callback.
                                if (status.equals("4")){
                                    Intent intent = new Intent(UserYaoshiBuShuJiaojieActivity.this, UserYaoshiStateShowActivity.class);
                                    intent.putExtra("key", key);
                                    intent.putExtra("store_id",store_id);
                                    startActivity(intent);
                                    finish();
                                }

                            } else if (!code.equals("0")) {
                                ToastUtil.show(UserYaoshiBuShuJiaojieActivity.this, "" + msg);
                            }

                        } catch (Exception e) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        Log.e(TAG, "请求失败" + volleyError);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String stringDateShort = TimeUtils.getStringDateShort();
                // Same token scheme as the other requests, with the action name usereleckey, which
                // the signing screen also uses for this endpoint.
                map.put("apitoken", MD5Util.string2MD5("usereleckey" + stringDateShort + "YOUR_API_KEY"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-"
                        + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("store_id", store_id);
                return map;
            }
        };
        mQueue.add(stringRequest);
    }
}
