/*
 * Edits a store's responsible person: a name, a phone number and a gender code of 1 or 2, held in
 * choosetag and chosen with two checkboxes that act as a pair. onCreate reads the key, the store
 * number and the current manager values from the Intent. initView fills the form in when a manager
 * name already exists. On submit, onClick checks that both fields are filled and that a network is
 * available, shows the loading dialog and posts the form to store/addstore. Every response and
 * error path dismisses the dialog, and a success code closes the screen.
 */
package com.vallalin.client.Activity.user.shopmanager;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * Screen state lives in fields because the click handler, the request callbacks and getParams all
 * read the same views, dialog and choosetag.
 */
public class UserAddShopFuzerenActivity extends SwipeBackActivity implements View.OnClickListener {
    private static final String TAG = UserAddShopFuzerenActivity.class.getSimpleName();
    private Context context;
    private LinearLayout ll_submit;
    private TextView title;
    private ImageView back;
    private EditText ev_shopfuzeren, ev_shopfuzherenphone;
    private CustomDialog customDialog;
    private String key, store_numberid;
    private CheckBox checkBox1, checkBox2;
    /**
     * Gender code sent as store_manager_gender; only 1 or 2 is ever assigned. It starts at 1, so
     * the form submits 1 unless a stored gender of "2" arrives or the user taps checkBox2.
     */
    private int choosetag = 1;
    private String getStore_manager;
    private String getStore_manager_tel;
    private String getStore_manager_gender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userfuzerenh);
        context = this;
        // All five extras are read as strings. initView calls length() on getStore_manager and,
        // when that is non-empty, equals() on getStore_manager_gender, so the launching screen
        // must put those extras in the Intent.
        key = getIntent().getStringExtra("key");
        store_numberid = getIntent().getStringExtra("store_numberid");
        getStore_manager = getIntent().getStringExtra("getStore_manager");
        getStore_manager_tel = getIntent().getStringExtra("getStore_manager_tel");
        getStore_manager_gender = getIntent().getStringExtra("getStore_manager_gender");

        // Created once and reused: it is shown just before the request is sent and dismissed in
        // the success, failure and parse-error paths.
        customDialog = new CustomDialog(UserAddShopFuzerenActivity.this, " 加载中..", R.style.CustomDialog);
        initView();
        initDate();
    }


    private void initDate() {

    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        title.setText("店铺负责人");

        ev_shopfuzeren = (EditText) findViewById(R.id.ev_shopfuzeren);
        ev_shopfuzherenphone = (EditText) findViewById(R.id.ev_shopfuzherenphone);
        ll_submit = (LinearLayout) findViewById(R.id.ll_submit);
        checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
        checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
        // Matches the starting choosetag of 1: the currently chosen box is made unclickable, so
        // tapping it cannot uncheck it, and only the other box reacts.
        checkBox1.setClickable(false);


        findViewById(R.id.fl_Left).setOnClickListener(this);
        ll_submit.setOnClickListener(this);

        checkBox1.setOnClickListener(this);
        checkBox2.setOnClickListener(this);

        // Prefill happens only for a non-empty stored name. An empty name leaves both fields blank
        // and the gender at 1. A gender of "1" needs no change because it is already the starting
        // state. "2" swaps the checked and clickable flags to match choosetag 2, and any other
        // value keeps 1.
        if (getStore_manager.length() > 0) {
            ev_shopfuzeren.setText(getStore_manager);
            ev_shopfuzherenphone.setText(getStore_manager_tel);
            if (getStore_manager_gender.equals("1")) {
            }
            if (getStore_manager_gender.equals("2")) {
                choosetag = 2;
                checkBox1.setChecked(false);
                checkBox2.setChecked(true);

                checkBox2.setClickable(false);
                checkBox1.setClickable(true);
            }

        }

        //取得SwipeBackLayout对象
        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        //设置滑动方向，可设置EDGE_LEFT, EDGE_RIGHT, EDGE_ALL, EDGE_BOTTOM
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        //滑动的监听
        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {

            }

            @Override
            public void onEdgeTouch(int edgePressed) {
                // A 20 ms pulse when a finger touches the left edge, and another when the swipe
                // passes the close threshold.
                vibrate(20);
            }

            @Override
            public void onScrollOverThreshold() {
                vibrate(20);
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_Left:
                finish();
                break;
            case R.id.checkBox1:
                // Runs only when this box is not already chosen. It sets choosetag, checks this
                // box, unchecks the other, then locks this one and unlocks the other, the same
                // steps the prefill branch uses for "2".
                if (choosetag != 1) {
                    choosetag = 1;
                    checkBox1.setChecked(true);
                    checkBox2.setChecked(false);
                    checkBox2.setClickable(true);
                    checkBox1.setClickable(false);
                }
                break;
            case R.id.checkBox2:
                if (choosetag != 2) {
                    choosetag = 2;
                    checkBox1.setChecked(false);
                    checkBox2.setChecked(true);

                    checkBox2.setClickable(false);
                    checkBox1.setClickable(true);
                }
                break;
            case R.id.ll_submit:
                // Both inputs are trimmed before the length check, so a name of "   " trims to
                // length 0 and stops here with a toast and no request. getParams later sends these
                // same trimmed values.
                if (ev_shopfuzeren.getText().toString().trim().length() <= 0) {
                    ToastUtil.show(context, "请输入店铺负责人姓名");
                    return;
                }
                if (ev_shopfuzherenphone.getText().toString().trim().length() <= 0) {
                    ToastUtil.show(context, "请输入负责人电话");
                    return;
                }
                boolean isnetwork;
                // If there is no network, network() has already shown its toast and nothing else
                // happens; the dialog is shown only when a request is about to start.
                isnetwork = network();
                if (isnetwork) {
                    customDialog.show();
                    getShopAddEditorfileUsecase();
                }
                break;
        }
    }

    private void vibrate(long milliseconds) {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // The pattern {0, milliseconds} means no delay and then vibrate for the given time; a
        // repeat index of -1 plays it once.
        long[] pattern = {0, milliseconds};
        vibrator.vibrate(pattern, -1);
    }

    private boolean network() {
        boolean is;
        // A return of 0 from Utils.isNetworkAvailable counts as offline; any other value counts as
        // connected.
        if (Utils.isNetworkAvailable(UserAddShopFuzerenActivity.this) == 0) {
            ToastUtil.show(UserAddShopFuzerenActivity.this, "请连接网络");
            is = false;
        } else {
            is = true;
        }
        return is;
    }

    private void getShopAddEditorfileUsecase() {
        // A new queue is made on each submit, and both callbacks stop it once its single request
        // has finished.
        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = ConfigValue.API_URL + "store/addstore";
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        requestQueue.stop();
                        Logger.json(response);
                        try {
                            JSONObject result = new JSONObject(response);
                            String code = result.getString("code");
                            String msg = result.getString("msg");
                            // Code "0" means saved: toast, dismiss and close. Any other code shows
                            // the fixed "not modified" text and ignores msg. A body that is not
                            // JSON, or that lacks code or msg, goes to the catch block.
                            if (code.equals("0")) {
                                ToastUtil.show(context, "保存成功");
                                customDialog.dismiss();
                                finish();
                            } else if (!code.equals("0")) {
                                ToastUtil.show(context, "您未修改信息");
                                customDialog.dismiss();
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "解析失败" + e);
                            customDialog.dismiss();
                            ToastUtil.show(context, "保存失败");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        requestQueue.stop();
                        Log.e(TAG, "请求失败" + volleyError);
                        customDialog.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String time;
                time = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("storeaddstore" + time + "YOUR_API_SALT"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("store_number", store_numberid);
                map.put("store_manager", "" + ev_shopfuzeren.getText().toString().trim());
                map.put("store_manager_tel", "" + ev_shopfuzherenphone.getText().toString().trim());
                map.put("store_manager_gender", "" + choosetag);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
}
