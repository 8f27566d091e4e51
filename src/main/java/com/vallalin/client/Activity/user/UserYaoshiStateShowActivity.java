/*
 * Shows the state of a merchant's electronic key custody agreement and lets the user act on it.
 * Each onResume checks the network, shows a loading dialog and posts key and store_id to
 * user/eleckey. The response stores title, description, agreement URL and status in fields, and
 * the status picks the image and the label and visibility of the action button. onClick reads
 * those stored fields: one button opens the agreement screen with them, and the other sends a
 * cancel or release request to user/eleckey_remove depending on the stored status. All three
 * requests share one queue created in onCreate and stopped in onDestroy. A static field points at
 * the live instance so other code can reach it.
 */
package com.vallalin.client.Activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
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

public class UserYaoshiStateShowActivity extends SwipeBackActivity implements View.OnClickListener {
    private static final String TAG = UserYaoshiStateShowActivity.class.getSimpleName();
    /**
     * Set in onCreate and cleared in onDestroy only when it still refers to this object, so a
     * destroyed older screen cannot clear the pointer to a newer one.
     */
    public static UserYaoshiStateShowActivity instance = null;
    //控件
    private ImageView back;
    private TextView title;
    private ImageView iv_showimg;
    private TextView tv_title;
    private TextView tv_desc;
    private Button tv_ckxieyi;
    private Button tv_quxiao;
    //参数
    private Context context;
    private CustomDialog customDialog;
    private String key;
    private String store_id;
    /**
     * t_title to t_status are filled only by a successful status response, so before it arrives
     * they are null, and clicking the buttons passes null extras or matches no branch.
     */
    private String t_title;
    private String t_desc;
    private String t_url;
    private String t_status;
    /**
     * A single queue is shared by the status, cancel and release requests; it is created in
     * onCreate so it exists before onResume sends the first request.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_useryaoshistate);
        //设置透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            // The translucent status bar flag is OR-ed into the existing window flags so the flags
            // already set are kept.
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
        context = UserYaoshiStateShowActivity.this;
        // Must be set before anything that reads the static pointer runs.
        instance = this;
        //接收数据
        key = getIntent().getStringExtra("key");
        store_id = getIntent().getStringExtra("store_id");
        customDialog = new CustomDialog(this, " 加载中..", R.style.CustomDialog);
        requestQueue = Volley.newRequestQueue(this);
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        title.setText("商户钥匙电子托管协议");
        iv_showimg = (ImageView) findViewById(R.id.iv_showimg);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_ckxieyi = (Button) findViewById(R.id.tv_ckxieyi);
        tv_quxiao = (Button) findViewById(R.id.tv_quxiao);
        findViewById(R.id.fl_Left).setOnClickListener(this);
        tv_ckxieyi.setOnClickListener(this);
        tv_quxiao.setOnClickListener(this);
        // 设置滑动关闭
        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int i, float v) {

            }

            @Override
            public void onScrollOverThreshold() {
                vibrate(20);
            }

            @Override
            public void onEdgeTouch(int i) {
                vibrate(20);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //初始化数据
        initDate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
        // This only clears the pointer when it still names this object, for the reason given on
        // the field.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * 初始化数据
     */
    private void initDate() {
        if (network()) {
            customDialog.show();
            //获取当前页面内容
            getYaoShiXieyiUsecase();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_Left:
                finish();
                break;
            // Forwards the ids together with the URL and status from the last status response; if
            // none has arrived yet, those two extras are null.
            case R.id.tv_ckxieyi:
                Intent intent = new Intent(UserYaoshiStateShowActivity.this, UserYaoshiYesChaKanActivity.class);
                intent.putExtra("key", key);
                intent.putExtra("store_id", store_id);
                intent.putExtra("t_url", t_url);
                intent.putExtra("t_status", t_status);
                startActivity(intent);
                break;
            case R.id.tv_quxiao:
                //取消申请
                if ("1".equals(t_status)) {
                    if (network()) {
                        //申请取消托管
                        getGoquxiaoXieYiUsecase();
                    }
                } else if ("2".equals(t_status)) {
                    if (network()) {
                        //申请取消托管
                        getGoquxiaoXieYiUsecase();
                    }
                } else if ("4".equals(t_status)) {
                    if (network()) {
                        //申请解除托管
                        getGoJieChuXieYiUsecase();
                    }
                }
                break;

        }
    }


    /**
     * 震动
     *
     * @param milliseconds 毫秒
     */
    private void vibrate(long milliseconds) {
        Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {0, milliseconds};
        vib.vibrate(pattern, -1);
    }

    //判断是否有网络！
    private boolean network() {
        if (Utils.isNetworkAvailable(UserYaoshiStateShowActivity.this) == 0) {
            ToastUtil.show(UserYaoshiStateShowActivity.this, "请连接网络");
            return false;
        } else {
            return true;
        }
    }

    //获取当前钥匙协议状态页面
    private void getYaoShiXieyiUsecase() {
        RequestQueue mRequestQueue = requestQueue;
        String url = ConfigValue.API_URL + "user/eleckey";
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.json(response);
                try {
                    JSONObject jsonResult = new JSONObject(response);
                    String code = jsonResult.getString("code");
                    String msg = jsonResult.getString("msg");
                    if (code.equals("0")) { //成功
                        //数据
                        JSONObject data = jsonResult.getJSONObject("data");
                        t_title = data.getString("t_title");
                        t_desc = data.getString("t_desc");
                        t_url = data.getString("t_url");
                        // The status comes from the "status" key of data, not from a "t_status"
                        // key.
                        t_status = data.getString("status");

                        tv_title.setText(t_title);
                        tv_desc.setText(t_desc);
                        // Status mapping: "1" and "2" show an application image with a cancel
                        // button, "4" shows the success image with a release button, and "5" and
                        // "6" show release images and hide the button. Any other value leaves the
                        // image and button as they were before.
                        if (t_status.equals("1")) {
                            iv_showimg.setImageResource(R.drawable.img_yaosisshenqin);
                            tv_quxiao.setVisibility(View.VISIBLE);
                            tv_quxiao.setText("取消托管");
                        } else if (t_status.equals("2")) {
                            iv_showimg.setImageResource(R.drawable.img_yaosisshenqin2);
                            tv_quxiao.setVisibility(View.VISIBLE);
                            tv_quxiao.setText("取消托管");
                        } else if (t_status.equals("4")) {
                            iv_showimg.setImageResource(R.drawable.img_yaosisuccess);
                            tv_quxiao.setVisibility(View.VISIBLE);
                            tv_quxiao.setText("申请解除协议");
                        } else if (t_status.equals("5")) {
                            iv_showimg.setImageResource(R.drawable.img_yaosijiechu);
                            tv_quxiao.setVisibility(View.GONE);
                        } else if (t_status.equals("6")) {
                            iv_showimg.setImageResource(R.drawable.img_yaosijiechu2);
                            tv_quxiao.setVisibility(View.GONE);
                        }
                        // The dialog is dismissed only after the views have been updated; the
                        // failure branch below dismisses it too.
                        customDialog.dismiss();
                    } else if (!code.equals("0")) { //失败
                        customDialog.dismiss();
                        ToastUtil.show(UserYaoshiStateShowActivity.this, "" + msg);
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            // A failed status request closes the dialog and is only logged, so the user sees no
            // message.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                customDialog.dismiss();
                Log.e(TAG, "请求失败" + volleyError);
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String dateShort = TimeUtils.getStringDateShort();
                // The token uses the action name "eleckey" to match this URL path, combined with
                // the date string and the fixed suffix.
                map.put("apitoken", MD5Util.string2MD5("user" + "eleckey" + dateShort + "API_SALT_PLACEHOLDER"));
                map.put("apifrom", "androidapp1.1.4" + "-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("store_id", store_id);
                return map;
            }

            ;
        };
        mRequestQueue.add(stringRequest);
    }


    //取消托管协议
    private void getGoquxiaoXieYiUsecase() {
        // No loading dialog is shown for this request; the result is reported by toast alone.
        RequestQueue mRequestQueue = requestQueue;
        String url = ConfigValue.API_URL + "user/eleckey_remove";
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.json(response);
                try {
                    JSONObject jsonResult = new JSONObject(response);
                    String code = jsonResult.getString("code");
                    String msg = jsonResult.getString("msg");
                    if (code.equals("0")) { //成功
                        ToastUtil.show(UserYaoshiStateShowActivity.this, "取消托管成功");
                        //关闭
                        finish();
                    } else if (!code.equals("0")) { //失败
                        ToastUtil.show(UserYaoshiStateShowActivity.this, "" + msg);
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "请求失败" + volleyError);
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String dateShort = TimeUtils.getStringDateShort();
                // This token and the other parameters are the same as those of the release
                // request, so the server receives identical bodies from both.
                map.put("apitoken", MD5Util.string2MD5("user" + "eleckey_remove" + dateShort + "API_SALT_PLACEHOLDER"));
                map.put("apifrom", "androidapp1.1.4" + "-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("store_id", store_id);
                return map;
            }

            ;
        };
        mRequestQueue.add(stringRequest);
    }


    /**
     * 申请解除托管协议
     */
    private void getGoJieChuXieYiUsecase() {
        // This uses the same queue and endpoint as the cancel request; only the success handling
        // differs, because here the screen stays open.
        RequestQueue mRequestQueue = requestQueue;
        String url = ConfigValue.API_URL + "user/eleckey_remove";
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.json(response);
                try {
                    JSONObject jsonResult = new JSONObject(response);
                    String code = jsonResult.getString("code");
                    String msg = jsonResult.getString("msg");
                    if (code.equals("0")) { //成功
                        ToastUtil.show(UserYaoshiStateShowActivity.this, "申请解除协议成功,请等待菜乐网工作人员给您钥匙");
                        //解除成功后重新获取
                        initDate();
                    } else if (!code.equals("0")) { //失败
                        ToastUtil.show(UserYaoshiStateShowActivity.this, "" + msg);
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "请求失败" + volleyError);
            }
        }) {
            // This is built the same way as the cancel request's parameters; Volley reads it when
            // the request is sent.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String dateShort = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("user" + "eleckey_remove" + dateShort + "API_SALT_PLACEHOLDER"));
                map.put("apifrom", "androidapp1.1.4" + "-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("store_id", store_id);
                return map;
            }
        };
        mRequestQueue.add(stringRequest);
    }
}
