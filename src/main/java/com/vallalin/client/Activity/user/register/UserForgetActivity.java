/*
 * Runs a password reset by phone number and SMS code. A shared TextWatcher copies the trimmed
 * phone, password and code into fields and turns the submit view on only when all three are
 * non-empty. The code button checks the phone, posts a request for an SMS code and, only once the
 * server accepts it, starts a 60-second countdown. It runs through a self-reposting Runnable and a
 * Handler that share the count field. Submit checks the lengths, then chains two POSTs: the first
 * fetches ec_salt for the user, and the second sends the phone, the code and the new password
 * hashed with or without that salt. On success it clears the saved login entries in "UserInfo".
 */
package com.vallalin.client.Activity.user.register;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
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
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 忘记密码页面
 */
public class UserForgetActivity extends SwipeBackActivity implements View.OnClickListener {
    private TextView title;//头部标题
    private ImageView back;//返回图片
    private EditText edit_namenumber;
    private EditText edit_password;
    private EditText edit_yanzhengma;
    private  Button btn_nrl_gn;
    private TextView tv_Login;
    private CheckBox ck_box;
    private ImageView tv_delete;
    /**
     * Filled only by the TextWatcher on each edit of any field, so they stay null until the user
     * first types and always hold trimmed text afterwards.
     */
    private String name,password,yanzhengma;
    private static final String TAG = UserForgetActivity.class.getSimpleName();
    private Context context;
    /**
     * One loading dialog for the whole submit chain; it is shown on submit and dismissed in the
     * listeners of the ec_salt and password requests.
     */
    private CustomDialog customDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        context=this;
        customDialog = new CustomDialog(this," 加载中..",R.style.CustomDialog);
        initView();
    }
    // findViewById
    private void initView(){
        title = (TextView)findViewById(R.id.title);
        back = (ImageView)findViewById(R.id.back);
        title.setText("修改密码");
        findViewById(R.id.fl_Left).setOnClickListener(this);
        edit_namenumber= (EditText) findViewById(R.id.edit_namenumber);
        tv_delete= (ImageView) findViewById(R.id.tv_delete);
        edit_yanzhengma= (EditText) findViewById(R.id.edit_yanzhengma);
        edit_password=(EditText)findViewById(R.id.edit_password);
        ck_box=(CheckBox)findViewById(R.id.ck_box);
        tv_Login= (TextView) findViewById(R.id.tv_Login);
        btn_nrl_gn= (Button) findViewById(R.id.btn_nrl_gn);
        // One watcher is shared by all three inputs, so any edit re-reads every field and
        // re-evaluates the submit view's state.
        edit_namenumber.addTextChangedListener(textWatcher);
        edit_yanzhengma.addTextChangedListener(textWatcher);
        edit_password.addTextChangedListener(textWatcher);
        btn_nrl_gn.setOnClickListener(this);
        // Toggles the password between plain and masked input; the two input types are the only
        // states this code sets.
        ck_box.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    //显示密码
                    edit_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    Editable textpassword = edit_password.getText();
                    //光标移到末尾
                    Selection.setSelection(textpassword, textpassword.length());

                }else{
                    edit_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    Editable textpassword = edit_password.getText();
                    //光标移到末尾
                    Selection.setSelection(textpassword, textpassword.length());
                }
            }
        });
        /*
        开启手势设置以及添加手势监听
         */
        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        // Only a swipe from the left edge starts closing the page; touching that edge and passing
        // the close threshold each give a 20 ms buzz.
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {

            }
            // 监听边界滑动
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
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //一键文本框清空
            case R.id.tv_delete:
                edit_namenumber.setText("");
                tv_delete.setVisibility(View.GONE);
                break;
            //验证码点击事件
            case R.id.btn_nrl_gn:
                // Reads the edit directly; an 11-character value means the watcher has already
                // run, so the name field passed below holds the same trimmed number.
                if (edit_namenumber.getText().toString().trim().length() != 11) {
                    ToastUtil.show(this,"请输入11位手机号");
                    return;
                }
                if(network()) {
                    sendMcodeUseCase(name);
                    // The button is disabled and shows 60 before the server replies; the countdown
                    // itself starts only in the success branch of sendMcodeUseCase, and the
                    // failure paths restore the button.
                    btn_nrl_gn.setText("60秒");
                    btn_nrl_gn.setClickable(false);
                    // Drops any tick still pending from an earlier countdown so two loops never
                    // decrement count at once.
                    handler.removeCallbacks(thread);
                    count = 60;
                }
                break;
            case R.id.tv_Login:
                // Only reachable once the watcher has set a listener here, which it does only when
                // all three fields are non-empty. Rules: phone exactly 11 characters, password 6
                // to 12, code exactly 6.
                if(name.length()!=11) {
                    ToastUtil.show(this,"请输入11位手机号");
                }else if(password.length()<6||password.length()>12){
                    ToastUtil.show(this,"请输入6 ~ 12位的密码");
                }else if(yanzhengma.length()!=6){
                    ToastUtil.show(this,"请输入6位验证码");
                }else{
                  if(network()){
                      customDialog.show();
                       // Starts the two-request chain; the dialog stays up until the ec_salt reply
                       // arrives or fails.
                       getUserLoginEcSaltUsecase();
                  }
                }
                break;
            case R.id.fl_Left:
                KeyBoardUtils.closeKeybord(UserForgetActivity.this);
                finish();
                break;
            default:
                break;
        }
    }
    //验证码倒计时的handle线程
    private int count =60;
    private void countDown120Sec() {
        // Schedules only the first tick, one second from now; the Runnable keeps rescheduling
        // itself afterwards.
        handler.postDelayed(thread, 1000);
    }
    Runnable thread = new Runnable() {
        @Override
        public void run() {
            // Reposts itself before signalling, so a tick fires every second until
            // removeCallbacks(thread) is called.
            handler.postDelayed(this, 1000);
            handler.sendEmptyMessage(1);
        }
    };
    /**
     * Each message 1 drops count by one. Starting from 60, the button shows 59 down to 1 over the
     * next 59 ticks. On the 60th tick count reaches 0, the loop stops, the button is re-enabled
     * and count returns to 60.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    count--;
                    UserForgetActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (count > 0) {
                                btn_nrl_gn.setText(count + "秒");
                            } else if (count == 0) {
                                handler.removeCallbacks(thread);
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
    //输入框内容改变事件
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            name = edit_namenumber.getText().toString().trim();
            password = edit_password.getText().toString().trim();
            yanzhengma=edit_yanzhengma.getText().toString().trim();
            // The clear button gets its click listener here, the first time the phone field is
            // non-empty, and is hidden whenever the field is empty.
            if (!name.equals("")) {
                tv_delete.setVisibility(View.VISIBLE);
                tv_delete.setOnClickListener(UserForgetActivity.this);
            } else {
                tv_delete.setVisibility(View.GONE);
            }
            // The submit view is grey and unclickable while any field is empty; it turns green and
            // clickable only when all three have text.
            if (name.equals("")||password.equals("")||yanzhengma.equals("")) {
                tv_Login.setBackgroundResource(R.drawable.edit_shapsgray);
                tv_Login.setClickable(false);
            } else {
                tv_Login.setBackgroundResource(R.drawable.edit_shapsgreen);
                tv_Login.setClickable(true);
                tv_Login.setOnClickListener(UserForgetActivity.this);
            }
        }
        @Override
        public void afterTextChanged(Editable editable) {
        }
    };
    private void vibrate(long milliseconds) {
        Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Pattern of a 0 ms wait then a buzz of the given length; the -1 repeat index plays it
        // once.
        long[] pattern = new long[]{0, milliseconds};
        vib.vibrate(pattern, -1);
    }
    private boolean network(){
        // A result of 0 means no connection; the user gets a toast and the caller skips its
        // request.
        if(Utils.isNetworkAvailable(this)==0){
            ToastUtil.show(this,"请连接网络");
            return  false;
        }else{
            return  true;
        }
    }
    /*
      验证码发送接口
       */
    private  void sendMcodeUseCase(String namenumber) {
        // Each call builds its own queue and stops it in whichever listener receives the single
        // reply.
        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = ConfigValue.API_URL + "user/sendmcode";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                requestQueue.stop();
                Logger.json(s);
                try {
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    // Code "0" means the SMS was sent and starts the countdown. Any other code
                    // shows the server message and restores the button and count the way the
                    // countdown's end does.
                    if (code.equals("0")) {
                        countDown120Sec();
                        ToastUtil.show(UserForgetActivity.this,"验证码已成功发送，请查收");
                    } else if (!code.equals("0")) {
                        ToastUtil.show(UserForgetActivity.this,msg);
                        btn_nrl_gn.setText("重新获取");
                        handler.removeCallbacks(thread);
                        btn_nrl_gn.setClickable(true);
                        count = 60;
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                requestQueue.stop();
                Log.e(TAG, "请求失败" + volleyError);
                btn_nrl_gn.setText("重新获取");
                handler.removeCallbacks(thread);
                btn_nrl_gn.setClickable(true);
                count=60;
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String stringDateShort = TimeUtils.getStringDateShort();
                // The token is the MD5 of the path with its slash removed, the current short date
                // and a fixed suffix, so it is rebuilt on every request.
                map.put("apitoken", MD5Util.string2MD5("usersendmcode" + stringDateShort + "YOUR_API_TOKEN_SALT"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                // The phone is captured from the caller's argument, not the field, so later edits
                // do not change what this request sends.
                map.put("mobile_phone", namenumber);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
    /*
  获取 ec_salt 后修改密码
   */
    private void getUserLoginEcSaltUsecase() {
        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = ConfigValue.API_URL + "user/ecsalt";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                requestQueue.stop();
                Logger.json(s);
                try {
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    // On code "0" the salt from data is passed on and the dialog is closed at
                    // once, so the password request runs with no loading dialog.
                    if (code.equals("0")) {
                        JSONObject jsonObject = _joResult.getJSONObject("data");
                        String ec_salt = jsonObject.getString("ec_salt");
                        //ec_salt 为空值时按无盐处理
                        if(ec_salt.equals("null")||ec_salt.equals(null)||ec_salt.equals("0")){
                            ec_salt="";
                        }
                        getChangePswUsecase(ec_salt);
                        customDialog.dismiss();
                    } else if (!code.equals("0")) {
                        ToastUtil.show(context, "" + msg);
                        customDialog.dismiss();
                    } else {
                        customDialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                requestQueue.stop();
                Log.e(TAG, "请求失败" + volleyError);
                customDialog.dismiss();
                ToastUtil.show(context, "请求失败，请重试");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String stringDateShort = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("userecsalt" + stringDateShort + "YOUR_API_TOKEN_SALT"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                // Sends the phone number as username; the password request later sends the same
                // value as mobile_phone.
                map.put("username", name);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
    //修改密码接口
    private void getChangePswUsecase(final String ec_salts) {
        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = ConfigValue.API_URL + "user/password";
        StringRequest stringRequest = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                requestQueue.stop();
                Logger.json(s);
                try {
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    if (code.equals("0")) {
                        customDialog.dismiss();
                        ToastUtil.show(context,"修改密码成功，请重新登录");
                        // Writing null for a key with putString removes that entry, so the stored
                        // key, user id, is_mp flag and number are all cleared and the user must
                        // log in again. commit writes them synchronously.
                        SharedPreferences sharedPreferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
                        SharedPreferences.Editor edits = sharedPreferences.edit();
                        edits.putString("key", null);
                        edits.putString("userid", null);
                        edits.putString("is_mp", null);
                        edits.putString("usernumber", null);
                        edits.commit();
                        customDialog.dismiss();
                        KeyBoardUtils.closeKeybord(UserForgetActivity.this);
                    } else if (!code.equals("0")) {
                        customDialog.dismiss();
                        ToastUtil.show(context,""+msg);
                    } else {
                        customDialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Only logs the failure; the page stays as it was and the user can submit again.
                requestQueue.stop();
                Log.e(TAG, "请求失败" + volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String stringDateShort = TimeUtils.getStringDateShort();
                // Same token scheme as the other requests, built from the text "userpassword".
                map.put("apitoken", MD5Util.string2MD5("userpassword" + stringDateShort + "YOUR_API_TOKEN_SALT"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("mobile_phone",name);
                map.put("mobile_code",yanzhengma);
                // With no salt the password is MD5(password plus a fixed suffix). With a salt, for
                // example "ab12", that digest has "ab12" appended and is hashed again. The plain
                // password is never sent.
                if(ec_salts.equals("")){
                    map.put("passwd",MD5Util.string2MD5(password + "YOUR_PASSWORD_SALT"));
                }else {
                    map.put("passwd",MD5Util.string2MD5(MD5Util.string2MD5(password + "YOUR_PASSWORD_SALT")+ ec_salts));
                }
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
}
