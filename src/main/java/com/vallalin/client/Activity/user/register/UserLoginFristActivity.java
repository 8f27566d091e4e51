/*
 * Logs a user in through three chained POST requests and then opens the shop manager screen. A
 * shared text watcher keeps the trimmed name and password fields current and turns the login
 * button on only when both are non-empty. A click checks the password length and the network,
 * shows one loading dialog, and starts the chain. The chain first fetches a per-user salt, then
 * sends the hashed password, then fetches the profile with the returned key. Each step writes into
 * the "UserInfo" preferences, and every failure branch dismisses the dialog and shows a toast. All
 * three requests share a single Volley queue and the supplier_id read from the "ShopInfo"
 * preferences.
 */
package com.vallalin.client.Activity.user.register;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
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
import com.vallalin.client.Activity.user.shopmanager.UserShopManagerActivity;
import com.vallalin.client.Config.ConfigValue;
import com.vallalin.client.Model.UserInfoModel;
import com.vallalin.client.R;
import com.vallalin.client.Utils.CustomDialog;
import com.vallalin.client.Utils.KeyBoardUtils;
import com.vallalin.client.Utils.MD5Util;
import com.vallalin.client.Utils.TimeUtils;
import com.vallalin.client.Utils.ToastUtil;
import com.vallalin.client.Utils.Utils;
import com.vallalin.client.View.swipebacklayout.SwipeBackLayout;
import com.vallalin.client.View.swipebacklayout.appback.SwipeBackActivity;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录
 */
public class UserLoginFristActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Prefix for the Log.e calls in the three error listeners.
     */
    private final static String TAG = UserLoginFristActivity.class.getSimpleName();

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this object, so an
     * older screen being destroyed does not wipe the reference to a newer one.
     */
    public static UserLoginFristActivity instance = null;

    private TextView title, ensure;
    private EditText edit_namenumber, edit_password;
    private CheckBox ck_boxs;
    private TextView tv_Login, tv_Forget;
    private ImageView tv_delete;
    /**
     * name and password are trimmed copies refreshed on every edit by textWatcher and read later
     * by onClick and getParams; supplier_id is loaded once in onCreate and may be the empty
     * string.
     */
    private String name, password, supplier_id;
    /**
     * One dialog spans the whole request chain: it is shown in onClick and dismissed either on a
     * failure in any step or on success of the user info step.
     */
    private CustomDialog customDialog;
    /**
     * Serves all three requests and is stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginfirst);
        // On API 19 and above an extra window flag is ORed in, so the flags already set stay in
        // place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = 67108864 | localLayoutParams.flags;
        }
        context = this;
        instance = this;
        requestQueue = Volley.newRequestQueue(this);
        SharedPreferences sharedPreferences;
        sharedPreferences = getSharedPreferences("ShopInfo", Context.MODE_PRIVATE);
        // Falls back to "" when no shop has been saved; that value is then sent unchanged as
        // supplier_id in getUserInfoUsecase.
        supplier_id = sharedPreferences.getString("supplier_id", "");
        customDialog = new CustomDialog(this, " 加载中..", R.style.CustomDialog);
        initView();

    }


    /**
     * Binds the views and listeners; tv_Login gets its click listener only from textWatcher, after
     * both fields become non-empty.
     */
    private void initView() {

        title = (TextView) findViewById(R.id.title);
        title.setText("登录");
        ensure = (TextView) findViewById(R.id.ensure);
        ensure.setVisibility(View.VISIBLE);
        ensure.setText("注册");

        edit_namenumber = (EditText) findViewById(R.id.edit_namenumber);
        tv_delete = (ImageView) findViewById(R.id.tv_delete);
        edit_password = (EditText) findViewById(R.id.edit_password);
        ck_boxs = (CheckBox) findViewById(R.id.ck_boxs);

        tv_Login = (TextView) findViewById(R.id.tv_Login);
        tv_Forget = (TextView) findViewById(R.id.tv_Forget);

        // Shows the password in plain text while checked and masks it otherwise; each branch moves
        // the cursor to the end so typing continues after the existing text.
        ck_boxs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // 如果选中，显示密码
                if (b) {
                    edit_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    Editable textpassword = edit_password.getText();
                    Selection.setSelection(textpassword, textpassword.length());
                } else {
                    // The masked branch adds TYPE_CLASS_TEXT back alongside the password
                    // variation, while the visible branch sets only the variation.
                    edit_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    Editable textpassword = edit_password.getText();
                    Selection.setSelection(textpassword, textpassword.length());
                }

            }
        });

        // Both fields share one watcher, so an edit in either field recomputes name and password
        // together.
        edit_namenumber.addTextChangedListener(textWatcher);
        edit_password.addTextChangedListener(textWatcher);
        ensure.setOnClickListener(this);
        tv_Forget.setOnClickListener(this);
        findViewById(R.id.fl_Left).setOnClickListener(this);
        // The "right" view and ensure both open UserRegisterActivity through onClick.
        findViewById(R.id.right).setOnClickListener(this);

        // Enables swipe-back from the left edge; touching the edge and passing the dismiss
        // threshold each give a 20 ms vibration.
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
        // Halts the queue's dispatching when the screen goes away.
        requestQueue.stop();
        if (instance == this) {
            instance = null;
        }
    }


    @Override
    public void onClick(View view) {
        // Dispatches clicks from every view that registered this activity as its listener.
        switch (view.getId()) {
            case R.id.right://注册
                Intent intentin = new Intent(UserLoginFristActivity.this, UserRegisterActivity.class);
                startActivity(intentin);

                break;
            // tv_delete only receives this listener from textWatcher once the name is non-empty,
            // and clearing the name hides it again.
            case R.id.tv_delete:
                edit_namenumber.setText("");
                tv_delete.setVisibility(View.GONE);
                break;
            // name is already non-empty here because the button is only clickable then; the
            // password must be 6 to 16 characters after trimming, so "12345" gives the length
            // toast and "abcdef" passes. The dialog and the salt request start only if network()
            // returns true.
            case R.id.tv_Login://登录
                if (name.length() > 0) {
                    if ((password.length() >= 6) && (password.length() <= 16)) {
                        if (network()) {
                            customDialog.show();
                            getUserLoginEcSaltUsecase();
                        }
                    } else {
                        ToastUtil.show(UserLoginFristActivity.this, "请输入6 ~ 16位的密码");
                    }
                } else {
                    ToastUtil.show(UserLoginFristActivity.this, "请输入用户名/手机号");
                }
                break;
            // Closes the soft keyboard before finishing so it does not stay open over the previous
            // screen.
            case R.id.fl_Left:

                KeyBoardUtils.closeKeybord(UserLoginFristActivity.this);
                finish();
                break;
            case R.id.tv_Forget:
                Intent intent = new Intent(UserLoginFristActivity.this, UserForgetActivity.class);
                startActivity(intent);
                break;
            case R.id.ensure://注册

                Intent intent1 = new Intent(this, UserRegisterActivity.class);
                startActivity(intent1);

                break;
        }
    }


    /**
     * Recomputes state on every change in either field and drives the delete icon and the login
     * button's look and clickability.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            name = edit_namenumber.getText().toString().trim();
            password = edit_password.getText().toString().trim();
            if (!name.equals("")) {
                tv_delete.setVisibility(View.VISIBLE);
                // Re-registering on each change just replaces the same listener.
                tv_delete.setOnClickListener(UserLoginFristActivity.this);
            } else {
                tv_delete.setVisibility(View.GONE);
            }
            // The enabled branch calls setOnClickListener after setClickable, which also leaves
            // the view clickable; the disabled branch leaves the listener attached but turns
            // clickability off, so taps do nothing until both fields are filled again.
            if (!name.equals("") && !password.equals("")) {
                tv_Login.setTextColor(getResources().getColor(R.color.white));
                tv_Login.setBackgroundResource(R.drawable.edit_shapsgreen);
                tv_Login.setClickable(true);
                tv_Login.setOnClickListener(UserLoginFristActivity.this);
            } else {
                tv_Login.setTextColor(getResources().getColor(R.color.gary_text));
                tv_Login.setBackgroundResource(R.drawable.edit_shapsoutgreen);
                tv_Login.setClickable(false);

            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    //vibrate
    private void vibrate(long duration) {
        // The pattern {0, duration} means no delay and then one buzz of duration ms; a repeat
        // index of -1 plays it once, so vibrate(20) gives a single 20 ms pulse.
        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        long[] pattern = {0, duration};
        v.vibrate(pattern, -1);
    }

    /**
     * 网络
     **/
    private boolean network() {
        boolean NetworkNIS;
        if (Utils.isNetworkAvailable(this) == 0) {
            NetworkNIS = false;
            ToastUtil.show(this, "请连接网络");
        } else {
            NetworkNIS = true;
        }
        return NetworkNIS;
    }


    //获取秘钥
    private void getUserLoginEcSaltUsecase() {

        String url = ConfigValue.API_URL + "user/ecsalt";

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String s) {
                        Logger.json(s);
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");
                            if (code.equals("0")) {
                                JSONObject data = _joResult.getJSONObject("data");
                                String ec_salt = data.getString("ec_salt");
                                // The salt values "null" and "0" are turned into "", which
                                // getLoginUsecase treats as no salt.
                                if (ec_salt.equals("null") || ec_salt.equals(null) || ec_salt.equals("0")) {
                                    ec_salt = "";
                                }
                                getLoginUsecase(ec_salt);//登录密码
                            } else if (!code.equals("0")) {
                                ToastUtil.show(context, "" + msg);
                                customDialog.dismiss();
                            }
                        } catch (Exception e) {
                            customDialog.dismiss();
                            ToastUtil.show(context, "登录失败，请重试");
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "请求失败" + volleyError);
                customDialog.dismiss();
                ToastUtil.show(context, "请求失败，请重试");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String token = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("userecsalt" + token + "API_SECRET_PLACEHOLDER"));
                // apifrom joins the app label with the device's Android release, brand and model,
                // separated by hyphens.
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-"
                        + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                // The salt is looked up by the same trimmed name that the login step later sends
                // as mobile_phone.
                map.put("username", name);
                return map;
            }
        };

        requestQueue.add(stringRequest);
    }


    //登录
    private void getLoginUsecase(final String ecsalt) {

        String url = ConfigValue.API_URL + "user/login";

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");
                            if (code.equals("0")) {
                                JSONObject data = _joResult.getJSONObject("data");
                                String key = data.getString("key");
                                String userid = data.getString("userid");
                                String user_rank = data.getString("user_rank");
                                SharedPreferences sharedPreferences = getSharedPreferences("UserInfo",
                                        Context.MODE_PRIVATE);
                                SharedPreferences.Editor edit = sharedPreferences.edit();
                                edit.putString("key", key);
                                edit.putString("userid", userid);
                                edit.putString("is_mp", "1");
                                edit.putString("is_reg", "1");
                                edit.putString("usernumber", name);
                                edit.putString("user_rank", user_rank);
                                edit.putString("init_data", "1");
                                edit.commit();


                                // The key from this response is both saved and passed straight on
                                // to the profile request.
                                getUserInfoUsecase(key);
                            } else if (!code.equals("0")) {
                                ToastUtil.show(context, "" + msg);
                                customDialog.dismiss();
                            } else {
                                customDialog.dismiss();
                            }
                        } catch (Exception e) {
                            customDialog.dismiss();
                            ToastUtil.show(context, "登录失败，请重试");
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "请求失败" + volleyError);
                customDialog.dismiss();
                ToastUtil.show(context, "请求失败，请重试");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String token = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("userlogin" + token + "API_SECRET_PLACEHOLDER"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-"
                        + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("mobile_phone", name);
                // With an empty salt the sent value is MD5(password + suffix); otherwise it is
                // MD5(MD5(password + suffix) + ecsalt), so the server salt is applied on top of
                // the inner hash.
                if (ecsalt.equals("")) {
                    map.put("passwd", MD5Util.string2MD5(password + "YOUR_PASSWORD_SALT"));
                } else {
                    map.put("passwd", MD5Util.string2MD5(MD5Util.string2MD5(password + "YOUR_PASSWORD_SALT") + ecsalt));
                }
                return map;
            }
        };

        requestQueue.add(stringRequest);
    }


    //用户信息
    private void getUserInfoUsecase(final String key) {

        String url = ConfigValue.API_URL + "user/userinfo";

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String s) {
                        Logger.json(s);
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");
                            if (code.equals("0")) {
                                // Dismissing before processUserInfoData means an exception thrown
                                // there still ends in the catch below, which only shows a toast.
                                customDialog.dismiss();
                                JSONObject data = _joResult.getJSONObject("data");
                                processUserInfoData(data.toString());

                            } else if (!code.equals("0")) {
                                customDialog.dismiss();
                                ToastUtil.show(UserLoginFristActivity.this, "" + msg);
                                // Code "-220" resets the keys written by getLoginUsecase and
                                // processUserInfoData: most are set to null, user_rank to "0", and
                                // init_data stays "1", so the key and userid saved moments earlier
                                // do not remain.
                                if (code.equals("-220")) {
                                    SharedPreferences sharedPreferences = getSharedPreferences("UserInfo",
                                            Context.MODE_PRIVATE);
                                    SharedPreferences.Editor edits = sharedPreferences.edit();
                                    edits.putString("key", null);
                                    edits.putString("userid", null);
                                    edits.putString("is_mp", null);
                                    edits.putString("usernumber", null);
                                    edits.putString("is_reg", null);
                                    edits.putString("usermobile", null);
                                    edits.putString("user_rank", "0");
                                    edits.putString("init_data", "1");
                                    edits.putString("getFree_money", null);
                                    edits.putString("getStore_name", null);
                                    edits.putString("getStore_address", null);
                                    edits.putString("getStore_id", null);
                                    edits.putString("getIs_storelng", null);
                                    edits.putString("getis_fw", null);
                                    edits.putString("getmax_num", null);
                                    edits.putString("user_yuemoney", null);
                                    edits.putString("for_payment_type", null);
                                    edits.putString("getCustomer_tel", null);

                                    edits.commit();
                                }
                            }
                        } catch (Exception e) {
                            customDialog.dismiss();
                            ToastUtil.show(context, "登录失败，请重试");
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "请求失败" + volleyError);
                customDialog.dismiss();
                ToastUtil.show(context, "请求失败，请重试");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String token = TimeUtils.getStringDateShort();
                map.put("apitoken", MD5Util.string2MD5("useruserinfo" + token + "API_SECRET_PLACEHOLDER"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-"
                        + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                // Sends whatever was read from "ShopInfo" in onCreate, including "" when nothing
                // was stored.
                map.put("supplier_id", supplier_id);
                return map;
            }
        };

        requestQueue.add(stringRequest);
    }


    /**
     * 处理数据
     */
    private void processUserInfoData(String response) {
        Gson gson = new Gson();
        UserInfoModel userInfoModel = gson.fromJson(response, UserInfoModel.class);
        String mobile = userInfoModel.getMobile();
        String user_rank = userInfoModel.getUser_rank();
        SharedPreferences sharedPreferences = getSharedPreferences("UserInfo",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("usermobile", mobile);
        edit.putString("user_rank", user_rank);
        edit.putString("getFree_money", userInfoModel.getFree_money());
        edit.putString("getStore_name", userInfoModel.getStore_name());
        edit.putString("getStore_address", userInfoModel.getStore_address());
        edit.putString("getStore_id", userInfoModel.getStore_id());
        edit.putString("getIs_storelng", userInfoModel.getIs_storelng());
        edit.putString("getis_fw", userInfoModel.getIs_fw());
        edit.putString("getmax_num", userInfoModel.getMax_num());
        edit.putString("user_yuemoney", userInfoModel.getUser_money());
        edit.putString("for_payment_type", userInfoModel.getFor_payment_type());
        edit.putString("getCustomer_tel", userInfoModel.getCustomer_tel());
        // Written synchronously so the next activity reads the updated profile values.
        edit.commit();

        Intent intent = new Intent(this, UserShopManagerActivity.class);
        intent.putExtra("gototags", "1");
        intent.putExtra("key", android.R.attr.key);
        startActivity(intent);
        finish();
    }

}
