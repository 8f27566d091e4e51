/*
 * Handles a wallet withdrawal: it shows the balance handed in by the launching screen, checks the
 * typed amount against it, and posts the amount to user/userrepay. The "key", "supplier_id" and
 * "getUser_money" extras are read in onCreate, but only key and the typed amount go into the
 * request. A loading dialog covers the request. On success both this screen and the running wallet
 * screen are finished. The static instance field exposes the live screen to other code and is
 * cleared on destroy.
 */
package com.vallalin.client.Activity.user.money;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.vallalin.client.R;
import com.vallalin.client.Utils.CustomDialog;
import com.vallalin.client.Utils.MD5Util;
import com.vallalin.client.Utils.TimeUtils;
import com.vallalin.client.Utils.ToastUtil;
import com.vallalin.client.Utils.Utils;
import com.vallalin.client.View.swipebacklayout.SwipeBackLayout;
import com.vallalin.client.View.swipebacklayout.appback.SwipeBackActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserMeQianbaoTixianActivity extends SwipeBackActivity implements View.OnClickListener {

    private static final String TAG = UserMeQianbaoTixianActivity.class.getSimpleName();
    private Context context;
    private RelativeLayout rl_titlebar;
    private ImageView back;
    private TextView title;
    private String key;
    private Button tv_gotixian;
    private TextView et_suremoney;
    private String supplier_id;
    private String getUser_money;
    private TextView tv_yuezongnum;
    /**
     * Set in onCreate and cleared in onDestroy, giving other screens a handle on the running
     * withdrawal screen.
     */
    public static UserMeQianbaoTixianActivity instance = null;
    private CustomDialog customDialog;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usertixianmoney);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams localLayoutParams = window.getAttributes();
            localLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags;
        }

        context = UserMeQianbaoTixianActivity.this;
        instance = UserMeQianbaoTixianActivity.this;
        key = getIntent().getStringExtra("key");
        supplier_id = getIntent().getStringExtra("supplier_id");
        // The balance arrives as text; it is shown in the header and parsed as a number during
        // validation.
        getUser_money = getIntent().getStringExtra("getUser_money");
        // Shown just before the request and dismissed first in both response listeners.
        customDialog = new CustomDialog(this, " 加载中..", R.style.CustomDialog);
        initView();
    }

    //初始化View
    private void initView() {
        rl_titlebar = (RelativeLayout) findViewById(R.id.rl_titlebar);
        rl_titlebar.setBackgroundColor(getResources().getColor(R.color.juan_textcolor3));
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        title.setText("提现");

        tv_yuezongnum = (TextView) findViewById(R.id.tv_yuezongnum);
        // Displayed as received, with only the ￥ prefix added.
        tv_yuezongnum.setText("￥" + getUser_money);

        et_suremoney = (EditText) findViewById(R.id.et_suremoney);

        tv_gotixian = (Button) findViewById(R.id.tv_gotixian);

        //点击事件
        findViewById(R.id.fl_Left).setOnClickListener(this);
        tv_gotixian.setOnClickListener(this);

        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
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
        super.onDestroy();
        // Cleared only if it still points at this screen, so a newer instance that has already
        // replaced it is not wiped.
        if (instance == this) {
            instance = null;
        }
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_Left:
                finish();
                break;
            case R.id.tv_gotixian:
                // Checks run in order: empty, leading zero, then above balance; the first failure
                // shows a toast and stops the click.
                String keywords = et_suremoney.getText().toString().trim();
                if (keywords.length() <= 0) {
                    ToastUtil.show(this, "请输入提现金额");
                    return;
                }
                // Any amount starting with "0" is rejected, so "0.5" and "05" are both refused.
                if (!keywords.equals("") && keywords.length() > 0 && keywords.substring(0, 1).equals("0")) {
                    ToastUtil.show(this, "请输入正确金额，金额不小于1元");
                    return;
                }
                try {
                    // Example: with balance "100.00" and input "150", 150 > 100 and the amount is
                    // refused; text like "1a" throws NumberFormatException and gets the same
                    // message as the leading-zero check.
                    if (Double.valueOf(keywords) > Double.valueOf(getUser_money)) {
                        ToastUtil.show(this, "输入的金额超过余额");
                        return;
                    }
                } catch (NumberFormatException e) {
                    ToastUtil.show(this, "请输入正确金额，金额不小于1元");
                    return;
                }
                // Without a connection the dialog never appears and nothing is sent.
                if (network()) {
                    customDialog.show();
                    getUserTixianUsecase(keywords);
                }
                break;
        }
    }

    //震动
    private void vibrate(long duration) {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {0, duration};
        vibrator.vibrate(pattern, -1);
    }

    //判断网络是否链接
    private boolean network() {
        if (Utils.isNetworkAvailable(this) == 0) {
            ToastUtil.show(this, "请连接网络");
            return false;
        }
        return true;

    }

    private void getUserTixianUsecase(final String keywords) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        String url = ConfigValue.API_URL + "user/userrepay";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Dismissed before parsing, so every response outcome hides the dialog.
                customDialog.dismiss();
                try {
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    // getString throws when "msg" is absent, which sends the response to the
                    // failure toast in the catch.
                    _joResult.getString("msg");
                    if (code.equals("0")) {
                        ToastUtil.show(UserMeQianbaoTixianActivity.this, "提现成功，等待工作人员核对后到账");
                        // The wallet screen is finished as well, so closing this one does not
                        // return the user to it.
                        if (UserMeQianbaoActivity.instance != null) {
                            UserMeQianbaoActivity.instance.finish();
                        }
                        finish();
                    } else if (!code.equals("0")) {
                        ToastUtil.show(UserMeQianbaoTixianActivity.this, "提现失败");
                    }
                } catch (Exception e) {
                    ToastUtil.show(UserMeQianbaoTixianActivity.this, "提现失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network errors are only logged; the user sees the dialog close with no toast.
                customDialog.dismiss();
                Log.e(TAG, "请求失败" + volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String stringDateShort = TimeUtils.getStringDateShort();
                // Same token scheme as the transaction list request, with "useruserrepay" as the
                // endpoint part.
                String md5 = MD5Util.string2MD5("useruserrepay" + stringDateShort + "YOUR_API_SALT");
                map.put("apitoken", md5);
                map.put("apifrom", "androidapp" + "1.1.4" + "-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                // The trimmed text is sent exactly as typed, after the checks in onClick have
                // passed.
                map.put("money", keywords);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
}
