/*
 * Second step of adding or editing a shop: it fills a form from the server, lets the user pick an
 * address and open the photo, type and consignee sub-screens, and submits the result. onCreate
 * reads the session key, service phone, edit_tag and store number from the launching intent. Each
 * onResume calls initDate. In add mode the first resume first requests a new store number, and
 * that response chains into the details request. Every later resume, and every resume in edit
 * mode, goes straight to the details request, whose data processUserShopInfoData writes into the
 * views. Saving validates the form, then queues the consignee request and the final store request
 * on one lazily built Volley queue, which onDestroy stops.
 */
package com.vallalin.client.Activity.user.shopmanager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vallalin.client.Activity.user.me.LocationAddressActivity;
import com.vallalin.client.Config.ConfigValue;
import com.vallalin.client.Model.UserShopDetialInfoModel;
import com.vallalin.client.R;
import com.vallalin.client.Utils.CustomDialog;
import com.vallalin.client.Utils.MD5Util;
import com.vallalin.client.Utils.TimeUtils;
import com.vallalin.client.Utils.ToastUtil;
import com.vallalin.client.Utils.Utils;
import com.vallalin.client.View.swipebacklayout.SwipeBackLayout;
import com.vallalin.client.View.swipebacklayout.appback.SwipeBackActivity;
import com.vallalin.client.View.views.CircleImageView;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is its own click listener, so one onClick switch on the view id handles the back
 * area, save button and every navigation row.
 */
public class UserAddShopTwoActivity extends SwipeBackActivity implements View.OnClickListener {


    private TextView title, tv_menlian, tv_other, ensure,tv_gobaocun, tv_shopaddress,tv_shopstyle;
    private Context context;
    private CircleImageView iv_mendian_icon;
    private RelativeLayout rl_other,rl_shopaddress,rl_shopstyle;

    private ImageView back,iv_goshmanage;
    /**
     * tv_shouhuodata is an EditText despite its prefix. It holds the opening or delivery time that
     * is validated on save and sent as delivery_time.
     */
    private EditText ev_shopname,ev_shopaddress,ev_fzname,ev_fzphone,tv_shouhuodata,ev_shouhuoren,ev_shouhuophone;

    /**
     * key comes from the launching intent and is forwarded in every API request and every
     * child-screen intent. lat, lng and chooseAddress start empty and are filled only by
     * onActivityResult after a map pick.
     */
    private String key,getCustomer_tel,lat = "", lng = "",chooseAddress = "";

    /**
     * tagchooseaddress becomes 1 after a map pick and makes the store submit include the address,
     * coordinates and region. choosenewAddress is set to 1 just before the picker opens, so the
     * next resume skips reloading once.
     */
    private int choosetag=0, tagchooseaddress = 0, choosenewAddress = 0;

    private static final String TAG = UserAddShopTwoActivity.class.getSimpleName();
    private CustomDialog customDialog;
    /**
     * This is replaced by the server-issued number on the add path. getStringExtra yields null if
     * the launching intent had no such extra.
     */
    private String store_numberid = "";

    //百度地图跳转
    public static final int GO_FOR_BAIDU_MAPS = 2;
    /**
     * These are set only by the geocoder response in getCityName. They are then joined into the
     * displayed address and sent with the store submit.
     */
    private String province,city, district;
    /**
     * edit_tag 0 means adding: the button reads 提交 and a store number is fetched first. Any other
     * value means editing. intotag turns 1 once the number request has been issued, so later
     * resumes fetch details instead.
     */
    private int edit_tag = 0,intotag = 0;
    private Dialog dialog;
    /**
     * Holds the last successful storeinfo response parsed by Gson. It is null until then, which is
     * why the photo row ignores taps before the first load.
     */
    private UserShopDetialInfoModel userShopDetialInfoModel;
    private RequestQueue volleyQueue;

    /**
     * Each flag is set to 1 when the matching image URL in the details is non-empty. This class
     * never resets them, so once set they stay set for the activity's lifetime.
     */
    private int menlianimgtag = 0,yingyeimgtag = 0, otherzhaoimgtag = 0;
    /**
     * Glide options for the storefront photo: fit inside the view, and show the default image both
     * while loading and when the load fails.
     */
    RequestOptions options = new RequestOptions().fitCenter().
            placeholder(R.drawable.img_headdefault2).
            error(R.drawable.img_headdefault2);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_useraddshoptwo);
        context = this;
        key = getIntent().getStringExtra("key");
        getCustomer_tel = getIntent().getStringExtra("getCustomer_tel");
        // A default of 0 selects add mode when the caller passes no edit_tag.
        edit_tag = getIntent().getIntExtra("edit_tag",0);
        store_numberid = getIntent().getStringExtra("store_numberid");

        // A single loading dialog is created once and shown or dismissed by every request below.
        customDialog = new CustomDialog(this, " 加载中..", R.style.CustomDialog);
        // initView only binds views and listeners. Data loading is left to onResume, so it reruns
        // when the user returns from the style, photo or consignee screens.
        initView();
    }

    private void initView() {

        this.title = (TextView) findViewById(R.id.title);
        this.back = (ImageView) findViewById(R.id.back);
        this.ensure = (TextView) findViewById(R.id.ensure);
        this.title.setText("我的店铺");

        this.ev_shopname = (EditText) findViewById(R.id.ev_shopname);//店名
        this.rl_shopaddress = (RelativeLayout) findViewById(R.id.rl_shopaddress);//店铺地址
        this.tv_shopaddress = (TextView) findViewById(R.id.tv_shopaddress);//店铺地址
        this.ev_shopaddress = (EditText) findViewById(R.id.ev_shopaddress);//详细地址
        this.rl_shopstyle = (RelativeLayout) findViewById(R.id.rl_shopstyle);//类型
        this.tv_shopstyle = (TextView) findViewById(R.id.tv_shopstyle);//类型
        this.ev_fzname = (EditText) findViewById(R.id.ev_fzname);//负责人姓名
        this.ev_fzphone = (EditText) findViewById(R.id.ev_fzphone);//负责人电话
        this.iv_mendian_icon = (CircleImageView) findViewById(R.id.iv_mendian_icon);//门头照
        this.tv_menlian = (TextView) findViewById(R.id.tv_menlian);//门头照
        this.rl_other = (RelativeLayout) findViewById(R.id.rl_other);//营业执照
        this.tv_other = (TextView) findViewById(R.id.tv_other);//营业执照
        this.ev_shouhuoren = (EditText) findViewById(R.id.ev_shouhuoren);
        this.ev_shouhuophone = (EditText) findViewById(R.id.ev_shouhuophone);
        this.iv_goshmanage = (ImageView) findViewById(R.id.iv_goshmanage);
        this.tv_shouhuodata = (EditText) findViewById(R.id.tv_shouhuodata);
        this.tv_gobaocun = (TextView) findViewById(R.id.tv_gobaocun);//保存

        // The button label reflects the mode. Both labels trigger the same validation and submit
        // path.
        if(edit_tag == 0){
            tv_gobaocun.setText("提交");
        }else {
            tv_gobaocun.setText("保存");
        }
        findViewById(R.id.fl_Left).setOnClickListener(this);
        this.rl_shopaddress.setOnClickListener(this);
        this.rl_shopstyle.setOnClickListener(this);
        this.iv_mendian_icon.setOnClickListener(this);
        this.rl_other.setOnClickListener(this);
        this.iv_goshmanage.setOnClickListener(this);
        this.tv_gobaocun.setOnClickListener(this);
//滑动手势
        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeTrackingEnabled(1); //设置左侧滑动关闭
        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {
            }
            @Override
            public void onEdgeTouch(int edgeFlag) {
                // A short 20 ms vibration when a swipe-back starts at the edge and again when it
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
        // initDate runs on the first start too, because onResume follows onCreate. It is the
        // single entry point for loading data.
        initDate();
    }

    @Override
    protected void onDestroy() {
        // The queue exists only if some request was made. Stopping it halts the dispatcher threads
        // that Volley.newRequestQueue started for this activity.
        if (volleyQueue != null) {
            volleyQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Every request shares one queue, created on first use. The null check ensures only one is
     * built per activity instance.
     */
    private RequestQueue getRequestQueue() {
        if (volleyQueue == null) {
            volleyQueue = Volley.newRequestQueue(this);
        }
        return volleyQueue;
    }

    /**
     * Example for a new shop: on the first resume both flags are 0, so the dialog shows, the
     * number is requested and intotag becomes 1. After returning from the style screen intotag is
     * 1, so details are fetched. In edit mode (edit_tag 1) details are fetched on every resume and
     * a number is never requested. After the map picker, choosenewAddress is 1, so it is reset and
     * nothing reloads, and the geocoded address stays on screen.
     */
    private void initDate() {
        if (network()) {
            if (choosenewAddress == 1) {
                choosenewAddress = 0;
            } else {
                // Both conditions are checked independently. On a first add-mode resume only the
                // second one matches, because intotag is set to 1 only after this check.
                if(intotag == 1 || edit_tag == 1){
                    getUserShopinfoUsecase();//获取店铺详情
                }
                if(intotag == 0 && edit_tag == 0){
                    // The number response or its error listener dismisses this dialog.
                    customDialog.show();
                    getUserAddShopIdUsecase();
                    intotag = 1;
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.fl_Left://返回
                finish();
                break;
            case R.id.tv_gobaocun://保存（所有操作）
                // The checks run in a fixed order, and only the first failure shows its toast.
                // Nothing is sent until every field passes.
                if (ev_shopname.getText().toString().trim().length() <= 0) {
                    ToastUtil.show(context, "请输入门店名称");
                } else if (tv_shopaddress.getText().toString().trim().length() > 0 && tv_shopaddress.getText().toString().trim().equals("请选择店铺地址")) {
                    ToastUtil.show(context, "请选择店铺地址");
                } else if (ev_shopaddress.getText().toString().trim().length() <= 0) {
                    ToastUtil.show(context, "请输入店铺地址详细地址");
                } else if (ev_fzname.getText().toString().trim().length() <= 0) {
                    ToastUtil.show(context, "请输入负责人姓名");
                } else if (ev_fzphone.getText().toString().trim().length() <= 0) {
                    ToastUtil.show(context, "请输入负责人电话");
                } else if (ev_fzphone.getText().toString().trim().length() != 11) {
                    ToastUtil.show(context, "请输入负责人11位手机号");
                } else if (tv_shouhuodata.getText().toString().trim().length() <= 0) {
                    ToastUtil.show(context, "请输入开门时间");
                } else if (ev_shouhuoren.getText().toString().trim().length() <= 0) {
                    ToastUtil.show(context, "请输入收货人姓名");
                } else if (ev_shouhuophone.getText().toString().trim().length() <= 0) {
                    ToastUtil.show(context, "收货人电话");
                } else if (ev_shouhuophone.getText().toString().trim().length() != 11) {
                    ToastUtil.show(context, "请输入收货人11位手机号");
                } else {
                    // The two requests are queued back to back rather than chained. The dialog is
                    // shown once, either response can dismiss it, and only a successful addstore
                    // response opens the completion dialog.
                    if (network()) {
                        customDialog.show();
                        getShopAddShouHuoUsecase();//店铺收货人信息添加
                        getShopAddEditorfileUsecase();//店铺最后提交信息
                    }
                }
                break;
            case R.id.rl_shopaddress://店铺地址
                // The flag is set before launching, so the onResume that follows the picker's
                // return does not reload details over the picked address.
                choosenewAddress = 1;
                intent = new Intent(UserAddShopTwoActivity.this, LocationAddressActivity.class);
                // The picker's result comes back through onActivityResult under this request code.
                startActivityForResult(intent, GO_FOR_BAIDU_MAPS);
                break;
            case R.id.rl_shopstyle://选择类型
                intent = new Intent(UserAddShopTwoActivity.this, UserAddShopStyleActivity.class);
                intent.putExtra("key", key);
                intent.putExtra("store_numberid", store_numberid);
                startActivity(intent);
                break;
            case R.id.iv_mendian_icon://店铺照片
                // menlianimgtag is 1 only after processUserShopInfoData found a storefront URL, so
                // the model is non-null in this branch. It opens the viewer with the existing
                // image and status. Otherwise the upload screen opens.
                if(menlianimgtag == 1){
                    intent = new Intent(UserAddShopTwoActivity.this, UserAddShopMenlianinfoActivity.class);
                    intent.putExtra("key", key);
                    intent.putExtra("store_numberid", store_numberid);
                    intent.putExtra("picture_tag", "1");
                    intent.putExtra("picture_img", userShopDetialInfoModel.getStorefront_img());
                    intent.putExtra("store_status",userShopDetialInfoModel.getStore_status());
                }else {
                    intent = new Intent(UserAddShopTwoActivity.this, UserAddShopMenlianActivity.class);
                    intent.putExtra("key", key);
                    intent.putExtra("store_numberid", store_numberid);
                }
                startActivity(intent);
                break;
            case R.id.rl_other://营业执照及其他照片
                // Every extra below comes from the loaded details, so taps are ignored until a
                // storeinfo response has been parsed.
                if (userShopDetialInfoModel == null) {
                    break;
                }
                intent = new Intent(UserAddShopTwoActivity.this, UserAddShopTwozhaopianActivity.class);
                intent.putExtra("key", key);
                intent.putExtra("store_numberid", store_numberid);
                intent.putExtra("store_status",userShopDetialInfoModel.getStore_status());
                // Both image flags travel as the strings "0" or "1".
                intent.putExtra("yingyeimgtag",String.valueOf(yingyeimgtag));
                intent.putExtra("picture_img1", userShopDetialInfoModel.getBusiness_licence());
                intent.putExtra("getbusiness_licence_name",userShopDetialInfoModel.getBusiness_licence_name());
                intent.putExtra("getbusiness_licens_number",userShopDetialInfoModel.getBusiness_licens_number());
                intent.putExtra("getbusiness_licens_expirydate",userShopDetialInfoModel.getBusiness_licens_expirydate());
                intent.putExtra("otherzhaoimgtag",String.valueOf(otherzhaoimgtag));
                intent.putExtra("picture_img2", userShopDetialInfoModel.getOther_img());
                intent.putExtra("other_imgname", userShopDetialInfoModel.getOther_img_name());
                startActivity(intent);
                break;
            case R.id.iv_goshmanage://收货人管理
                intent = new Intent(UserAddShopTwoActivity.this, UserAddShopshouhuoActivity.class);
                intent.putExtra("key", key);
                intent.putExtra("store_numberid", store_numberid);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    //震动
    private void vibrate(long milliseconds) {
        Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern means a delay of 0, then vibrate for the given milliseconds. A repeat index
        // of -1 plays it once.
        long[] pattern = new long[]{0, milliseconds};
        vib.vibrate(pattern, -1);
    }

    //判断网络连接
    private boolean network() {
        // A return of 0 is treated as no connection: the user is told to connect and the caller
        // skips its requests.
        if (Utils.isNetworkAvailable(UserAddShopTwoActivity.this) == 0) {
            ToastUtil.show(this, "请连接网络");
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the map picker is handled. A cancelled pick leaves the
        // previous address and coordinates untouched.
        if (resultCode == RESULT_OK && requestCode == GO_FOR_BAIDU_MAPS) {
            if (data != null) {
                if (data.getExtras() != null) {
                    // These key strings must match the ones the picker puts into its result
                    // intent.
                    lat = data.getStringExtra("Iat");
                    lng = data.getStringExtra("Ing");
                    chooseAddress = "" + data.getStringExtra("Address");
                    // From now on the store submit includes store_address, latitude, longitude,
                    // province, city and district.
                    tagchooseaddress = 1;
                    // The address label is updated only when the geocode response arrives, not
                    // here.
                    getCityName(lat, lng);//根据百度地图经纬度定位到城市位置
                }
            }
        }
    }

    //获取店铺id
    private void getUserAddShopIdUsecase() {
        RequestQueue requestQueue = getRequestQueue();
        // Asks the server for a new store number. On success it chains straight into the details
        // request for that number.
        String url = ConfigValue.API_URL + "store/storenumber";
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.json(s);
                try {
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    if (code.equals("0")) {
                        JSONObject data = _joResult.getJSONObject("data");
                        store_numberid = data.getString("store_number");
                        getUserShopinfoUsecase();
                        customDialog.dismiss();
                    } else if (!code.equals("0")) {
                        ToastUtil.show(context, "" + msg);
                        customDialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "请求失败" + volleyError);
                customDialog.dismiss();
            }
        }) {
            //在这里设置需要post的参数
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // apitoken is the MD5 of the endpoint path without its slash, plus the short date
                // string, plus a fixed suffix. For store/storenumber the input starts with
                // "storestorenumber". Each endpoint below builds its own prefix the same way, such
                // as "storestoreinfo" or "storeaddstore".
                String time = TimeUtils.getStringDateShort();
                String str = "storestorenumber" + time + "YOUR_API_SALT";
                map.put("apitoken", MD5Util.string2MD5(str));
                // apifrom identifies the client as a fixed app tag followed by the OS version,
                // brand and model held in ConfigValue, joined by hyphens.
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-"
                        + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    //获取店铺详情
    private void getUserShopinfoUsecase() {
        RequestQueue requestQueue = getRequestQueue();
        // Loads the shop's saved fields for the current key and store number.
        String url = ConfigValue.API_URL + "store/storeinfo";
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.json(s);
                try {
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    if (code.equals("0")) {
                        JSONObject data = _joResult.getJSONObject("data");
                        // The data object is turned back into a string so Gson can map it onto the
                        // model.
                        processUserShopInfoData(data.toString());
                        customDialog.dismiss();
                    } else if (!code.equals("0")) {
                        ToastUtil.show(context, "" + msg);
                        customDialog.dismiss();
                    }
                } catch (Exception e) {
                    // A parse failure, including a missing field in processUserShopInfoData, lands
                    // here. It is logged and the dialog is closed.
                    Log.e(TAG, "解析失败" + e);
                    customDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "请求失败" + volleyError);
            }
        }) {
            //在这里设置需要post的参数
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String time = TimeUtils.getStringDateShort();
                String str = "storestoreinfo" + time + "YOUR_API_SALT";
                map.put("apitoken", MD5Util.string2MD5(str));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-"
                        + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("store_number", store_numberid);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Each getter result has length() called on it, so this depends on the server sending every
     * string field. A missing one leaves a null, throws, and is caught by the caller. The method
     * runs on every reloading resume, so unsaved typing in these fields is replaced by the server
     * values.
     */
    private void processUserShopInfoData(String response) {
        Gson gson = new Gson();
        userShopDetialInfoModel = gson.fromJson(response, UserShopDetialInfoModel.class);
        if (userShopDetialInfoModel.getStore_name().length() > 0) {
            ev_shopname.setText(userShopDetialInfoModel.getStore_name());
        }
        // The manager's phone is filled only together with a non-empty manager name.
        if(userShopDetialInfoModel.getStore_manager().length()>0){
            ev_fzname.setText(userShopDetialInfoModel.getStore_manager());
            ev_fzphone.setText(userShopDetialInfoModel.getStore_manager_tel());
        }
        if (userShopDetialInfoModel.getStore_address().length() > 0) {
            // The label switches from the prompt style to the normal text colour once a saved
            // address exists.
            tv_shopaddress.setTextColor(getResources().getColor(R.color.home_textcolor6));
            tv_shopaddress.setText(userShopDetialInfoModel.getStore_address());
        }
        if (userShopDetialInfoModel.getStore_address_other().length() > 0) {
            ev_shopaddress.setText(userShopDetialInfoModel.getStore_address_other());
        }
        if (userShopDetialInfoModel.getStore_class().length() > 0) {
            tv_shopstyle.setTextColor(getResources().getColor(R.color.home_textcolor6));
            tv_shopstyle.setText( userShopDetialInfoModel.getStore_class());
        }
        // With a URL the caption is cleared and Glide loads the photo. The flag set just below
        // routes the next tap to the viewer instead of the upload screen.
        if (userShopDetialInfoModel.getStorefront_img().length() > 0) {
            tv_menlian.setText("");
            Glide.with(context)
                    .load(userShopDetialInfoModel.getStorefront_img())
                    .apply(options)
                    .into(iv_mendian_icon);
            menlianimgtag = 1;
        }else {
            tv_menlian.setText("上传门脸照 *");
        }
        // Both the licence check and the other-photo check write the same 已上传 label, so either
        // upload alone shows it. Their separate flags are passed on to the photo screen.
        if (userShopDetialInfoModel.getBusiness_licence().length() > 0) {
            tv_other.setTextColor(getResources().getColor(R.color.home_textcolor6));
            tv_other.setText("已上传");
            yingyeimgtag = 1;
        }
        if (userShopDetialInfoModel.getOther_img().length() > 0) {
            tv_other.setTextColor(getResources().getColor(R.color.home_textcolor6));
            tv_other.setText("已上传");
            otherzhaoimgtag = 1;
        }
        //收货人姓名
        if(userShopDetialInfoModel.getDefault_consignee_name().length()>0){
            ev_shouhuoren.setText(userShopDetialInfoModel.getDefault_consignee_name());
            ev_shouhuophone.setText(userShopDetialInfoModel.getDefault_consignee_tel());
        }else {
            ev_shouhuoren.setText("");
            ev_shouhuophone.setText("");
        }
        //配送时间
        if(userShopDetialInfoModel.getDelivery_time().length()>0){
            tv_shouhuodata.setText(userShopDetialInfoModel.getDelivery_time());
        }
    }

    //店铺最后提交
    private void getShopAddEditorfileUsecase() {
        RequestQueue requestQueue = getRequestQueue();
        // Final submit of the store fields. Success closes the loading dialog and shows the
        // completion dialog.
        String url = ConfigValue.API_URL + "store/addstore";
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.json(s);
                try {
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    if (code.equals("0")) {
                        customDialog.dismiss();
                        showMenlianDialog();
                    } else if (!code.equals("0")) {
                        ToastUtil.show(context, "" + msg);
                        customDialog.dismiss();
                    }
                } catch (Exception e) {
                    customDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "请求失败" + volleyError);
                customDialog.dismiss();
            }
        }) {
            //在这里设置需要post的参数
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String time = TimeUtils.getStringDateShort();
                String str = "storeaddstore" + time + "YOUR_API_SALT";
                map.put("apitoken", MD5Util.string2MD5(str));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-"
                        + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("store_number", store_numberid);
                // Validation already requires a name, so this key is present whenever the request
                // is sent from the save path.
                if(ev_shopname.getText().toString().trim().length()>0){
                    map.put("store_name", "" + ev_shopname.getText().toString().trim());//店铺名称
                }
                if(tv_shouhuodata.getText().toString().trim().length()>0){map.put("delivery_time", tv_shouhuodata.getText().toString().trim());}//收货时间
                map.put("store_address_other", ev_shopaddress.getText().toString().trim());
                // Without a map pick in this session these six keys are left out of the request.
                if(tagchooseaddress == 1){
                    map.put("store_address", tv_shopaddress.getText().toString().trim());//店铺地址
                    map.put("latitude", "" + lat);//纬度
                    map.put("longitude", "" + lng);//经度
                    map.put("province", "" + province);//省份
                    map.put("city", "" + city);//城市
                    map.put("district", "" + district);//区县
                }
                map.put("store_manager", ev_fzname.getText().toString().trim());//负责人姓名
                map.put("store_manager_tel", ev_fzphone.getText().toString().trim());//负责人电话
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    //店铺收货人信息添加
    private void getShopAddShouHuoUsecase() {
        RequestQueue requestQueue = getRequestQueue();
        // Saves the consignee typed on this screen. Codes 0 and 1 close the dialog silently, and
        // code 2 also shows the server message.
        String url = ConfigValue.API_URL + "store/address";
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.json(s);
                try {
                    JSONObject _joResult = new JSONObject(s);
                    String code = _joResult.getString("code");
                    String msg = _joResult.getString("msg");
                    if (code.equals("0")) {
                        customDialog.dismiss();
                    }else if(code.equals("1")){
                        customDialog.dismiss();
                    }else if(code.equals("2")){
                        ToastUtil.show(context,""+msg);
                        customDialog.dismiss();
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
            //在这里设置需要post的参数
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String time = TimeUtils.getStringDateShort();
                String str = "storeaddress" + time + "YOUR_API_SALT";
                map.put("apitoken", MD5Util.string2MD5(str));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-"
                        + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                map.put("store_number", store_numberid);
                if(userShopDetialInfoModel.getDefault_consignee_name().length()>0){
                }
                map.put("consignee_name", "" + ev_shouhuoren.getText().toString().trim());
                map.put("consignee_tel", "" + ev_shouhuophone.getText().toString().trim());
                // The string "1" marks this consignee as the store's default.
                map.put("is_default", "1");//是否为默认收货人信息
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    //根据百度地图经纬度定位到城市位置
    private void getCityName(String lat, String lng) {
        RequestQueue requestQueue = getRequestQueue();
        // The location is sent as "lat,lng" in the query string with JSON output requested, so the
        // coordinates must stay in that order.
        String url = ConfigValue.GEOCODER_URL + "?location=" + lat + "," + lng
                + "&output=json&ak=YOUR_BAIDU_AK"
                + "&mcode=YOUR_BAIDU_MCODE";
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.json(s);
                try {
                    JSONObject _joResult = new JSONObject(s);
                    // The geocoder reports success as status "0". Its result.addressComponent
                    // object carries the province, city and district names.
                    String code = _joResult.getString("status");
                    if (code.equals("0")) {
                        JSONObject data = _joResult.getJSONObject("result");
                        JSONObject data2 = data.getJSONObject("addressComponent");
                        province = data2.getString("province");
                        city = data2.getString("city");
                        district = data2.getString("district");
                        tv_shopaddress.setTextColor(getResources().getColor(R.color.home_textcolor6));
                        // The label becomes province, city, district and the picked address joined
                        // with no separators. For example, parts A省, B市, C区 and picked text X路1号
                        // give A省B市C区X路1号. Submit later sends this text as store_address.
                        tv_shopaddress.setText(province + city + district + chooseAddress);
                        customDialog.dismiss();
                    } else if (!code.equals("0")) {
                        customDialog.dismiss();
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
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new HashMap<>();
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Builds the completion dialog shown after a successful store submit. It includes the
     * customer-service phone taken from the launching intent.
     */
    private void showMenlianDialog() {
        dialog = new Dialog(this, R.style.ActionSheetDialogStyless);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.popupwindow_menlian, null);
        TextView course_ok = (TextView) view.findViewById(R.id.course_ok);
        TextView tv_kefuphone = (TextView) view.findViewById(R.id.tv_kefuphone);
        tv_kefuphone.setText("客服电话："+getCustomer_tel);

        course_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming closes the whole activity as well as the dialog.
                finish();
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        // Because the dialog is cancelable, back or an outside tap closes only the dialog and
        // leaves the form open.
        dialog.setCancelable(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog is full width and centred, with no vertical offset.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }
}
