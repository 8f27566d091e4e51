/*
 * Collects a consignee name, an 11-character phone and a default flag for a store, then posts them
 * to the `store/address` endpoint. When `edit_tag` is "1" it edits an existing consignee;
 * otherwise it adds a new one. `onCreate` reads the intent extras before `initView` fills the form
 * and wires the listeners. The switch keeps `default_tag` in step with its state. On submit the
 * form is validated, and if the network is up the loading dialog is shown and the request is sent.
 * A response code of "0" closes the screen.
 */
package com.vallalin.client.Activity.user.shopmanager;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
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
import com.vallalin.client.View.views.switchbutton.SwitchButton;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserAddShopshouhuoaddActivity extends SwipeBackActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{


    private static final String TAG = UserAddShopshouhuoaddActivity.class.getSimpleName();
    /**
     * Set in `onCreate` and cleared in `onDestroy` only while it still points at this activity, so
     * destroying an older copy never wipes a newer one's reference.
     */
    public static UserAddShopshouhuoaddActivity instance=null;
    private Context context;
    private TextView title;
    private ImageView back;

    private CustomDialog customDialog;
    private RequestQueue requestQueue;

    private EditText ev_shouhuoren;

    private EditText ev_phone;

    private SwitchButton cb_fapiaoshow;

    private LinearLayout ll_submit;
    private String key;
    private String store_numberid;

    /**
     * Holds 1 or 0 and is sent as `is_default`, mirroring the switch state.
     */
    private int default_tag=0;
    /**
     * "1" means edit mode: the form is prefilled and `consignee_id` is added to the request.
     */
    private String edit_tag;
    private String getconsignee_id;
    private String getconsignee_name;
    private String getconsignee_tel;
    private String getis_default;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usershouhuoadd);
        context=this;
        instance=this;

        key=getIntent().getStringExtra("key");
        edit_tag=getIntent().getStringExtra("edit_tag");
        store_numberid=getIntent().getStringExtra("store_numberid");
        // The `getconsignee_*` and `getis_default` extras are read here, but the code only uses
        // them when `edit_tag` is "1".
        getconsignee_id=getIntent().getStringExtra("getconsignee_id");
        getconsignee_name=getIntent().getStringExtra("getconsignee_name");
        getconsignee_tel=getIntent().getStringExtra("getconsignee_tel");
        getis_default=getIntent().getStringExtra("getis_default");

        // A single dialog is reused: submit shows it and every handled response path dismisses it.
        customDialog = new CustomDialog(this, " 加载中..", R.style.CustomDialog);

        initView();
    }

    /**
     * 初始化界面显示
     */
    private void initView(){
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);

        ev_shouhuoren= (EditText) findViewById(R.id.ev_shouhuoren);

        ev_phone= (EditText) findViewById(R.id.ev_phone);
        cb_fapiaoshow= (SwitchButton) findViewById(R.id.cb_fapiaoshow);

        ll_submit= (LinearLayout) findViewById(R.id.ll_submit);

        title.setText("添加收货人");
        findViewById(R.id.fl_Left).setOnClickListener(this);

        ll_submit.setOnClickListener(this);



        // In both branches the switch is set before its listener is attached, so the programmatic
        // `setChecked` fires no callback and `default_tag` has to be set by hand alongside it.
        if (edit_tag.equals("1")){
            ev_shouhuoren.setText(getconsignee_name);
            ev_phone.setText(getconsignee_tel);
            if (getis_default.equals("1")){
                cb_fapiaoshow.setChecked(true);
                default_tag=1;
            }else if(getis_default.equals("0")){
                cb_fapiaoshow.setChecked(false);
                default_tag=0;
            }
            cb_fapiaoshow.setOnCheckedChangeListener(this);
        }else {
            // A new consignee starts out as the default, both on the switch and in `default_tag`.
            cb_fapiaoshow.setChecked(true);
            cb_fapiaoshow.setOnCheckedChangeListener(this);
            default_tag=1;
        }


        // Swiping from the left edge closes the screen; touching the edge and passing the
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
        if (instance == this) {
            instance = null;
        }
        // `requestQueue` exists only after the first submit, hence the null check before stopping
        // its dispatchers.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fl_Left:
                finish();
                break;
            case R.id.ll_submit:
                // Checks run in order: name not blank, then phone not blank, then phone exactly 11
                // characters after trimming. For example, "1380013800" (10 characters) gets the
                // 11-digit toast and nothing is sent.
                if (ev_shouhuoren.getText().toString().trim().length()>0){
                    if (ev_phone.getText().toString().trim().length()>0){
                        if (ev_phone.getText().toString().trim().length()!=11){
                            ToastUtil.show(context, "请输入11位手机号");
                        }else {
                            // `network()` shows its own toast when it returns false, so no dialog
                            // or request follows.
                            if (network()) {
                                customDialog.show();
                                getShopAddEditorfileUsecase();
                            }
                        }
                    }else {
                        ToastUtil.show(context, "请输入收货人联系电话");
                    }
                }else {
                    ToastUtil.show(context, "请输入收货人姓名");
                }
                break;
        }
    }

    private void vibrate(long milliseconds) {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern has no delay, then vibrates for the given milliseconds; passing -1 to
        // `vibrate` plays it once without repeating.
        long[] pattern = { 0, milliseconds };
        vibrator.vibrate(pattern, -1);
    }

    /**
     * 检查网络是否可用
     */
    private boolean network() {
        boolean isNetworkAvailable = true;
        // An `isNetworkAvailable` result of 0 is treated as offline; any other value counts as
        // connected.
        if (Utils.isNetworkAvailable(this) == 0) {
            isNetworkAvailable = false;
            ToastUtil.show(this, "请连接网络");
        }
        return isNetworkAvailable;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the default switch is handled; changes from any other button are ignored.
        switch (buttonView.getId()) {
            case R.id.cb_fapiaoshow:
                if (isChecked) {
                    default_tag=1;
                } else {
                    default_tag=0;
                }
                break;
        }
    }

    private void getShopAddEditorfileUsecase(){
        // The queue is created lazily on the first submit and reused on later ones.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        String url = ConfigValue.API_URL + "store/address";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.json(response);
                        try {
                            // If `code` or `msg` is missing, `getString` throws and control goes
                            // to the catch block, which dismisses the dialog and reports a failed
                            // save.
                            JSONObject _joResult = new JSONObject(response);
                            String code = _joResult.getString("code");
                            String msg=_joResult.getString("msg");
                            // "0" saves and closes the screen; "1" shows a fixed failure message;
                            // "2" shows the server's `msg` text. In each case the screen stays
                            // open unless the code is "0".
                            if(code.equals("0")){
                                ToastUtil.show(context, "保存成功");
                                customDialog.dismiss();
                                finish();
                            }else if (code.equals("1")){
                                ToastUtil.show(context, "保存失败，或未修改信息");
                                customDialog.dismiss();
                            }else if (code.equals("2")){
                                ToastUtil.show(context, ""+msg);
                                customDialog.dismiss();
                            }

                        } catch (Exception e) {
                            Log.e(TAG, "解析失败", e);
                            customDialog.dismiss();
                            ToastUtil.show(context, "保存失败");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e(TAG,"请求失败" + volleyError);
                        customDialog.dismiss();
                        ToastUtil.show(context, "保存失败");
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String Time = TimeUtils.getStringDateShort();
                // The token is the MD5 of "storeaddress", then the `TimeUtils` short date string,
                // then a fixed suffix, so it varies with that date string.
                map.put("apitoken", MD5Util.string2MD5("storeaddress"+Time+"API_SALT_PLACEHOLDER"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key",key);
                map.put("store_number",store_numberid);
                // `consignee_id` is sent only in edit mode; a new consignee is posted without it.
                if(edit_tag.equals("1")){
                    map.put("consignee_id",getconsignee_id);
                }
                map.put("consignee_name",""+ev_shouhuoren.getText().toString().trim());
                map.put("consignee_tel",""+ev_phone.getText().toString().trim());
                // Sent as "1" or "0" through string concatenation of `default_tag`.
                map.put("is_default",""+default_tag);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
}
