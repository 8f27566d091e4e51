/*
 * Registers a new account by phone number: the screen collects a phone number, an SMS verification
 * code, a password typed twice and an optional invitation code, then posts them to the server with
 * Volley. Each edit to any of the four required fields refreshes the cached strings name,
 * password, yanzhengma and surepassword. The submit view is made clickable, and given its
 * listener, only once all four are non-empty. Requesting a code sends a POST; a reply code of "0"
 * starts a one-second Runnable loop on the handler that counts the button label down from 60 back
 * to a retry state.
 */
package com.vallalin.client.Activity.user.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.vallalin.client.Activity.user.me.ClwXieYiActivity;
import com.vallalin.client.Config.ConfigValue;
import com.vallalin.client.R;
import com.vallalin.client.Utils.CustomDialog;
import com.vallalin.client.Utils.KeyBoardUtils;
import com.vallalin.client.Utils.MD5Util;
import com.vallalin.client.Utils.TimeUtils;
import com.vallalin.client.Utils.ToastUtil;
import com.vallalin.client.Utils.Utils;
import com.vallalin.client.View.swipebacklayout.SwipeBackLayout;
import com.vallalin.client.View.swipebacklayout.appback.SwipeBackActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Extends SwipeBackActivity so a left-edge swipe can close the screen, and is itself the click
 * listener for every clickable view here, with onClick dispatching on view id.
 */
public class UserRegisterActivity extends SwipeBackActivity implements View.OnClickListener {
    private static final String TAG = UserRegisterActivity.class.getSimpleName();
    private Context context;
    private EditText edit_namenumber, edit_yanzhengma, edit_password, edit_surepassword, edit_yaoqingma;
    private ImageView iv_xieyi, back;
    private TextView tv_Login, tv_goxieyi, title;
    private CheckBox ck_box, cb_boxss;
    private Button btn_nrl_gn;
    /**
     * Trimmed copies of the four required fields, refreshed by textWatcher on every edit; they
     * stay null until the first edit, and the submit checks and the register request read them
     * instead of the views.
     */
    private String name, password, yanzhengma, surepassword;
    private CustomDialog customDialog;
    private ImageView tv_delete;
    /**
     * Seconds left on the resend countdown; handler lowers it once per tick, and it is reset to 60
     * whenever the countdown stops or is restarted.
     */
    private int count = 60;//倒计时60秒
    /**
     * Only the agreement image in onClick changes this value, and submission is refused while it
     * is 0.
     */
    private int choosexieyi = 0;//选择协议时0为未点击，1为已点击
    /**
     * One queue serves both requests; it is created in onCreate and stopped in onDestroy so its
     * dispatchers stop with the screen.
     */
    private RequestQueue requestQueue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        context = this;
        // Shown only while the register request is running; every reply path in getRegisterUseCase
        // dismisses it.
        customDialog = new CustomDialog(this, " 加载中..", R.style.CustomDialog);
        requestQueue = Volley.newRequestQueue(this);
        initView();
        initDate();
    }

    private void initDate() {

    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        title.setText("注册");
        tv_delete = (ImageView) findViewById(R.id.tv_delete);
        edit_namenumber = (EditText) findViewById(R.id.edit_namenumber);
        edit_yanzhengma = (EditText) findViewById(R.id.edit_yanzhengma);
        edit_password = (EditText) findViewById(R.id.edit_password);
        edit_surepassword = (EditText) findViewById(R.id.edit_surepassword);
        ck_box = (CheckBox) findViewById(R.id.ck_box);
        cb_boxss = (CheckBox) findViewById(R.id.cb_boxss);
        tv_Login = (TextView) findViewById(R.id.tv_Login);
        btn_nrl_gn = (Button) findViewById(R.id.btn_nrl_gn);

        iv_xieyi = (ImageView) findViewById(R.id.iv_xieyi);
        tv_goxieyi = (TextView) findViewById(R.id.tv_goxieyi);
        edit_yaoqingma = (EditText) findViewById(R.id.edit_yaoqingma);

        // All four required fields share one watcher, so a change in any of them re-evaluates the
        // submit state; the invitation code field is optional and not watched.
        edit_namenumber.addTextChangedListener(textWatcher);
        edit_yanzhengma.addTextChangedListener(textWatcher);
        edit_password.addTextChangedListener(textWatcher);
        edit_surepassword.addTextChangedListener(textWatcher);

        // tv_Login and tv_delete are not registered here; textWatcher attaches this listener to
        // them only when their conditions hold.
        findViewById(R.id.fl_Left).setOnClickListener(this);
        btn_nrl_gn.setOnClickListener(this);
        iv_xieyi.setOnClickListener(this);
        tv_goxieyi.setOnClickListener(this);

        /**
         * 设置密码是否可见
         */
        ck_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {//如果选中，显示密码
                    // After switching the input type the cursor is moved to the end of the
                    // existing text, so typing continues after what is already there.
                    edit_password.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    Editable textpassword = edit_password.getText();
                    Selection.setSelection(textpassword, textpassword.length());
                } else {//否则隐藏密码
                    // Combining the text class with the password variation masks the characters
                    // again.
                    edit_password.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable textpassword = edit_password.getText();
                    Selection.setSelection(textpassword, textpassword.length());
                }

            }
        });
        /**
         * 设置确认密码是否可见
         */
        cb_boxss.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Mirrors the listener above, but for the confirmation field.
                if (b) {//如果选中，显示密码
                    edit_surepassword.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    Editable textpassword = edit_surepassword.getText();
                    Selection.setSelection(textpassword, textpassword.length());
                } else {//否则隐藏密码
                    edit_surepassword.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable textpassword = edit_surepassword.getText();
                    Selection.setSelection(textpassword, textpassword.length());
                }

            }
        });

        // Only the left edge starts a swipe-back; a 20 ms vibration is given when that edge is
        // touched and again when the drag passes the close threshold.
        SwipeBackLayout layout = getSwipeBackLayout();
        layout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        layout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {
            }

            @Override
            public void onScrollOverThreshold() {
                vibrate(20);
            }

            @Override
            public void onEdgeTouch(int oritentationEdgeFlag) {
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
        requestQueue.stop();
        super.onDestroy();
    }

    //点击部分
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_delete:
                edit_namenumber.setText("");
                tv_delete.setVisibility(View.GONE);
                break;

            case R.id.btn_nrl_gn:
                System.out.println(name);
                // Only the trimmed length is checked, so any 11 characters pass; a 10-digit entry
                // shows the toast and sends nothing.
                if (edit_namenumber.getText().toString().trim().length() != 11) {
                    ToastUtil.show(UserRegisterActivity.this, "请输入11位手机号");
                } else {
                    if (network()) {
                        sendMcodeUseCase(name);
                        // The button is disabled and labelled 60 at once, before the server
                        // replies; any running tick loop is removed and count is reset, so a new
                        // countdown starts from 60.
                        btn_nrl_gn.setText("60秒");
                        btn_nrl_gn.setClickable(false);
                        handler.removeCallbacks(thread);//清除倒计时
                        count = 60;
                    }
                }

                break;
            case R.id.tv_Login: //注册
                // Checks run in a fixed order and stop at the first failure, so only one toast
                // shows: phone length 11, password 6 to 12, confirmation 6 to 12, code exactly 6,
                // both passwords equal, agreement accepted, then network. A 5-character password
                // stops at the second check even if the code is also wrong.
                if (name.length() != 11) {
                    ToastUtil.show(UserRegisterActivity.this, "请输入11位手机号");
                } else {
                    if (password.length() < 6 || password.length() > 12) {
                        ToastUtil.show(UserRegisterActivity.this, "请输入6 ~ 12位的密码");
                    } else {
                        if (surepassword.length() < 6 || surepassword.length() > 12) {
                            ToastUtil.show(UserRegisterActivity.this, "请输入6 ~ 12位的密码");
                        } else {
                            if (yanzhengma.length() != 6) {
                                ToastUtil.show(UserRegisterActivity.this, "请输入6位验证码");
                            } else {
                                if (!password.equals(surepassword)) {
                                    ToastUtil.show(UserRegisterActivity.this, "输入的密码不一致");
                                } else {
                                    if (choosexieyi == 0) {
                                        ToastUtil.show(UserRegisterActivity.this, "请同意示例网配送协议");
                                    } else {
                                        if (network()) {
                                            // The dialog goes up before the request is queued, so
                                            // it covers the whole round trip.
                                            customDialog.show();//加载
                                            getRegisterUseCase();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;

            case R.id.fl_Left:
                // The keyboard is closed before finishing so it does not stay open over the
                // previous screen.
                KeyBoardUtils.closeKeybord(UserRegisterActivity.this);//关闭键盘
                finish();
                break;

            case R.id.iv_xieyi:
                // Toggles between 0 and 1 and swaps the image to match.
                if (choosexieyi == 0) {
                    choosexieyi = 1;
                    iv_xieyi.setImageDrawable(getResources().getDrawable(R.drawable.img_xieyiyes));
                } else {
                    if (choosexieyi == 1) {
                        choosexieyi = 0;
                        iv_xieyi.setImageDrawable(getResources().getDrawable(R.drawable.img_xieyino));
                    }
                }
                break;
            case R.id.tv_goxieyi:
                Intent intent = new Intent(this, ClwXieYiActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }

    }


    //震动
    private void vibrate(long milliseconds) {
        // The pattern {0, ms} means no delay and then one vibration of the given length; a repeat
        // index of -1 plays it once.
        Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        long[] pattern = {0, milliseconds};
        vib.vibrate(pattern, -1);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Every keystroke in any watched field re-reads all four fields, so the cached strings
            // always reflect the same moment.
            name = edit_namenumber.getText().toString().trim();
            password = edit_password.getText().toString().trim();
            yanzhengma = edit_yanzhengma.getText().toString().trim();
            surepassword= edit_surepassword.getText().toString().trim();
            /**
             * 账号不为空时显示清除按钮
             */
            if (!name.equals("")){
                tv_delete.setVisibility(View.VISIBLE);
                // The clear button gets its listener only while the phone field has text; clearing
                // it in onClick empties the field, which fires this watcher again.
                tv_delete.setOnClickListener(UserRegisterActivity.this);
            }else {
                tv_delete.setVisibility(View.GONE);
            }
            // If any required field is empty, the submit view is greyed and made non-clickable.
            if (name.equals("") || password.equals("") || yanzhengma.equals("") || surepassword.equals("")) {
                tv_Login.setTextColor(getResources().getColor(R.color.white));
                tv_Login.setBackgroundResource(R.drawable.edit_shapsgray);
                tv_Login.setClickable(false);
            } else {
                tv_Login.setTextColor(getResources().getColor(R.color.white));
                tv_Login.setBackgroundResource(R.drawable.edit_shapsgreen);
                tv_Login.setClickable(true);
                tv_Login.setOnClickListener(UserRegisterActivity.this);
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };


    //判断网络是否可用
    private boolean network() {
        // Utils.isNetworkAvailable returns an int; 0 is treated as no connection and any other
        // value as connected.
        if (Utils.isNetworkAvailable(UserRegisterActivity.this) == 0) {
            ToastUtil.show(this, "请连接网络");
            return false;
        }
        return true;
    }


    //发送验证码
    private void sendMcodeUseCase(final String namenumber) {
        RequestQueue mQueue = requestQueue;
        String url = ConfigValue.API_URL + "user/regsendmcode";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, "发送验证码" + response.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            // Only the string "0" means success, and only then does the countdown
                            // start, so the "60秒" label set in onClick holds until the first tick
                            // a second later.
                            if (code.equals("0")) {
                                countDown120Sec();
                                ToastUtil.show(UserRegisterActivity.this, "验证码已成功发送，请查收");
                            } else {
                                // Any other code shows the server's message and returns the button
                                // to a clickable retry state with count back at 60.
                                if (!code.equals("0")) {
                                    ToastUtil.show(UserRegisterActivity.this, "" + msg);
                                    btn_nrl_gn.setText("重新获取");
                                    handler.removeCallbacks(thread);//停止倒计时
                                    btn_nrl_gn.setClickable(true);
                                    count = 60;
                                }
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "发送验证码解析失败" + e);
                            ToastUtil.show(UserRegisterActivity.this, "验证码发送失败，请重试");
                            btn_nrl_gn.setText("重新获取");
                            handler.removeCallbacks(thread);//停止倒计时
                            btn_nrl_gn.setClickable(true);
                            count = 60;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure restores the button but shows no toast.
                Log.e(TAG, "请求失败" + error);
                btn_nrl_gn.setText("重新获取");
                handler.removeCallbacks(thread);//停止倒计时
                btn_nrl_gn.setClickable(true);
                count = 60;
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //在这里设置需要post的参数
                Map<String, String> params = new HashMap<String, String>();
                // The token is the MD5 of the action name, the current short date string from
                // TimeUtils and a fixed secret, so client and server must agree on the date
                // format; the register call uses "userregister" as its action name.
                String time = TimeUtils.getStringDateShort();
                params.put("apitoken", MD5Util.string2MD5("userregsendmcode" + time + "YOUR_API_SECRET"));
                // Identifies the app build and the device from the ConfigValue fields.
                params.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE
                        + "-" + ConfigValue.USERPHONE_BRAND
                        + "-" + ConfigValue.USERPHONE_MODEL);
                // The number is the one passed in from onClick when the request is built.
                params.put("mobile_phone", namenumber);
                return params;
            }

        };
        mQueue.add(stringRequest);

    }

    /**
     * 注册
     */
    private void getRegisterUseCase() {
        RequestQueue mQueue = requestQueue;
        String url = ConfigValue.API_URL + "user/register";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, "注册" + response.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            // On success the dialog is dismissed and the screen closes, returning
                            // to whatever opened it.
                            if (code.equals("0")) {//成功
                                customDialog.dismiss();//消失
                                ToastUtil.show(UserRegisterActivity.this, "注册成功");
                                finish();
                            } else {
                                if (!code.equals("0")) {
                                    customDialog.dismiss();//消失
                                    ToastUtil.show(UserRegisterActivity.this, "" + msg);
                                }
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "注册解析失败" + e);
                            customDialog.dismiss();
                            ToastUtil.show(UserRegisterActivity.this, "注册失败，请重试");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only dismisses the dialog, with no toast.
                Log.e(TAG, "请求失败" + error);
                customDialog.dismiss();
            }
        }) {
            //在这里设置需要post的参数
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                String time = TimeUtils.getStringDateShort();
                params.put("apitoken", MD5Util.string2MD5("userregister" + time + "YOUR_API_SECRET"));
                params.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE
                        + "-" + ConfigValue.USERPHONE_BRAND
                        + "-" + ConfigValue.USERPHONE_MODEL);
                // Values come from the cached watcher strings as they are when Volley builds the
                // request body.
                params.put("mobile_phone", name);
                params.put("mobile_code", yanzhengma);
                // The password is salted with a fixed suffix and MD5-hashed before sending; the
                // confirmation copy is only compared locally and is not sent.
                params.put("passwd", MD5Util.string2MD5(password + "YOUR_PASSWORD_SALT"));
                // The invitation code is added only when it is non-empty after trimming; otherwise
                // the key is left out entirely.
                if (edit_yaoqingma.getText().toString().trim().length() > 0) {
                    params.put("promotion_code", edit_yaoqingma.getText().toString().trim());
                }
                return params;
            }
        };
        mQueue.add(stringRequest);

    }

    /**
     * 开始倒计时，每秒更新一次
     */
    private void countDown120Sec() {
        // The first tick fires one second after a successful send; thread then keeps re-posting
        // itself.
        handler.postDelayed(thread, 1000);

    }

    /**
     * Re-posts itself before signalling, so the loop repeats every second until
     * handler.removeCallbacks(thread) is called; it only sends message 1 and does no UI work
     * itself.
     */
    Runnable thread = new Runnable() {
        public void run() {
            handler.postDelayed(this, 1000);
            handler.sendEmptyMessage(1);
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Tick trace: count goes from 60 to 59 and the label reads 59秒, and so on down. On the
            // tick where count reaches 0, the loop is removed, the label switches to retry, the
            // button is re-enabled and count returns to 60.
            switch (msg.what) {
                case 1:
                    count--;
                    // This handler is built during activity construction, so its messages arrive
                    // on the main thread, where runOnUiThread runs the block right away.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (count > 0) {
                                btn_nrl_gn.setText(count + "秒");

                            } else if (count == 0) {
                                // Removing the callback stops the self-posting loop; without it
                                // count would go negative and keep ticking.
                                handler.removeCallbacks(thread);//清除倒计时
                                btn_nrl_gn.setText("重新获取");
                                btn_nrl_gn.setClickable(true);
                                count = 60;
                            }
                        }
                    });

                    break;
                default:
                    break;
            }
        }
    };
}
