/*
 * Shows the handover details for one store on a read-only screen. onCreate reads the "key" and
 * "store_id" extras, builds the views and then, if the device reports a network, shows a loading
 * dialog and posts both values to the user/handover endpoint with Volley. The response listener
 * fills the content, person and phone text views and dismisses the dialog. The screen closes on
 * the back area or by swiping from the left edge, which gives a short vibration. The request queue
 * is created when the request is sent and stopped in onDestroy.
 */
package com.vallalin.client.Activity.user;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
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

public class UserYaoshiBuShuJiaojieChaKanActivity extends SwipeBackActivity implements View.OnClickListener {
    private static final String TAG = UserYaoshiBuShuJiaojieChaKanActivity.class.getSimpleName();
    //控件
    private ImageView back;
    private TextView title;
    private TextView et_neirong;
    private TextView tv_jjname;
    private TextView tv_jjphone;
    //数据
    private Context context;
    private CustomDialog customDialog;
    /**
     * Taken from the launching intent and sent unchanged as POST parameters; getStringExtra
     * returns null when the extra is absent.
     */
    private String key;
    private String store_id;
    /**
     * Stays null until getJiaojieNeirongUsecase runs, which only happens when the network check
     * passes; onDestroy tests it for null for this reason.
     */
    private RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userbushujjchakan);
        context = UserYaoshiBuShuJiaojieChaKanActivity.this;
        key = getIntent().getStringExtra("key");
        store_id = getIntent().getStringExtra("store_id");
        customDialog = new CustomDialog(this, "加载中..", R.style.CustomDialog);
        initView();
        // Must run after initView, because the response listener writes into the text views that
        // initView looks up.
        initDate();
    }

    //检查网络
    private void initDate() {
        // With no network a toast is shown, the dialog is never opened and no request is sent, so
        // the fields keep their layout defaults.
        if (network()) {
            customDialog.show();
            getJiaojieNeirongUsecase();
        }
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        title.setText("查看交接信息");
        et_neirong = (TextView) findViewById(R.id.et_neirong);
        tv_jjname = (TextView) findViewById(R.id.tv_jjname);
        tv_jjphone = (TextView) findViewById(R.id.tv_jjphone);

        findViewById(R.id.fl_Left).setOnClickListener(this);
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
    }

    @Override
    protected void onDestroy() {
        // The queue exists only if the request was actually sent; stopping it keeps queued work
        // from being dispatched after the screen is gone.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        super.onDestroy();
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
     * 震动
     *
     * @param milliseconds 毫秒
     */
    private void vibrate(long milliseconds) {
        Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern means wait 0 ms, then vibrate for the given time, and the -1 repeat index
        // plays it once; the swipe listener passes 20, giving one 20 ms pulse.
        long[] pattern = {0, milliseconds};
        vib.vibrate(pattern, -1);
    }

    //判断是否有网络！
    private boolean network() {
        // isNetworkAvailable returns an int: 0 is treated as offline, and any other value counts
        // as connected.
        if (Utils.isNetworkAvailable(UserYaoshiBuShuJiaojieChaKanActivity.this) == 0) {
            ToastUtil.show(UserYaoshiBuShuJiaojieChaKanActivity.this, "请连接网络");
            return false;
        } else {
            return true;
        }
    }

    //获取交接内容
    private void getJiaojieNeirongUsecase() {
        // Creates a fresh queue each time this is called and keeps it in the field so onDestroy
        // can stop it.
        mRequestQueue = Volley.newRequestQueue(this);
        String url = ConfigValue.API_URL + "user/handover";
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.json(response);
                try {
                    JSONObject jsonResult = new JSONObject(response);
                    String code = jsonResult.getString("code");
                    String msg = jsonResult.getString("msg");
                    // The code is compared as a string, so "0" means success; any other value
                    // shows the server's msg in a toast.
                    if (code.equals("0")) { //成功
                        //数据
                        JSONObject data = jsonResult.getJSONObject("data");
                        String handover_content = data.getString("handover_content");
                        String handover_person = data.getString("handover_person");
                        String handover_tel = data.getString("handover_tel");

                        et_neirong.setText(handover_content);
                        tv_jjname.setText(handover_person);
                        tv_jjphone.setText(handover_tel);

                        // The dialog is dismissed only after all three fields have been set.
                        customDialog.dismiss();
                    } else if (!code.equals("0")) { //失败
                        customDialog.dismiss();
                        ToastUtil.show(UserYaoshiBuShuJiaojieChaKanActivity.this, "" + msg);
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "请求失败" + volleyError);
                customDialog.dismiss();
                ToastUtil.show(UserYaoshiBuShuJiaojieChaKanActivity.this, "请求失败");
            }
        }) {
            // Volley calls this while building the POST body, and the map is sent form-encoded.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String dateShort = TimeUtils.getStringDateShort();
                // The token is the MD5 of the module name, the action name matching the URL path,
                // the date string from TimeUtils and a fixed suffix, so its value follows that
                // date string.
                map.put("apitoken", MD5Util.string2MD5("user" + "handover" + dateShort + "API_SALT_PLACEHOLDER"));
                // Identifies the client: a fixed app label followed by the OS release, brand and
                // model values held in ConfigValue.
                map.put("apifrom", "androidapp1.1.4" + "-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("store_id", store_id);
                return map;
            }

            ;
        };
        mRequestQueue.add(stringRequest);
    }
}
