/*
 * Shows a full-screen splash that decides which screen opens next and which store and entry
 * settings are saved in the "ShopInfo" preferences. Offline, it saves a fixed supplier_id and
 * leaves at once. Online, it asks the location client for one fix and posts the coordinates to
 * "store/getsupplierid"; on success it posts the returned supplier_id to "first/huiyuanrelated" to
 * save membership and entry-ad fields. Every success, failure and parse-error path of both
 * requests ends in leaveWelcomeAct, which waits TIME milliseconds and then opens the intro, ad or
 * main screen. The supplier_id, flag, is_ad and ad_codeimg fields carry state from the requests to
 * that final choice.
 */
package com.vallalin.client.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.vallalin.client.Config.ConfigValue;
import com.vallalin.client.R;
import com.vallalin.client.Utils.MD5Util;
import com.vallalin.client.Utils.SPUtils;
import com.vallalin.client.Utils.TimeUtils;
import com.vallalin.client.Utils.ToastUtil;
import com.vallalin.client.Utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 欢迎页面
 */
public class WelcomeActivity extends AppCompatActivity{
    private static final String TAG = WelcomeActivity.class.getSimpleName();
    /**
     * User key from "UserInfo"; "0" means none is stored, and both getParams methods add a "key"
     * parameter only when the value differs from "0".
     */
    private String key = "0";
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = null;
    /**
     * Filled as decimal strings from the location fix, e.g. latitude 31.2 becomes "31.2", then
     * posted as form fields.
     */
    private String lat, lng;

    /**
     * Delay in milliseconds that leaveWelcomeAct waits before navigating, so the splash stays at
     * least one second after the last step.
     */
    private static int TIME = 1000;
    /**
     * Read from prefs in onCreate (null when none is stored), then replaced by the server value
     * when the first request returns code "0"; leaveWelcomeAct also checks it to pick the ad
     * transition.
     */
    private String supplier_id;
    /**
     * Value of the "appfirststart" preference; null or empty counts as first launch, which routes
     * to SpanlishActivity and lets onStop and onDestroy stop the location client.
     */
    private String flag;
    /**
     * Becomes "1" only when the second request saves ad fields; it starts as "" so the equals
     * calls in leaveWelcomeAct never see null.
     */
    private String is_ad="";
    /**
     * Ad image link from the second request, passed on as the "ad_codeimg" extra when the ad
     * screen opens.
     */
    private String ad_codeimg="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//去掉状态栏

        // getString returns null here when no supplier has been saved yet.
        SharedPreferences shopping = getSharedPreferences("ShopInfo", MODE_PRIVATE);
        supplier_id = shopping.getString("supplier_id", null);

        SharedPreferences userinfo = getSharedPreferences("UserInfo", MODE_PRIVATE);
        key = userinfo.getString("key", "0");

        // Read with "" as the default, so a missing entry is treated the same as a first launch.
        flag = (String) SPUtils.get(WelcomeActivity.this, "appfirststart", "");

        //版本/软件信息
        ConfigValue.USERPHONE_BRAND = android.os.Build.BRAND;
        ConfigValue.USERPHONE_MODEL = android.os.Build.MODEL;
        ConfigValue.USERPHONE_VERSIONRELEASE = android.os.Build.VERSION.RELEASE;
        Log.e(TAG, "获取手机信息" + "============Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-"
                + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);

        // When offline, no LocationClient is created, and onResume, onStop and onDestroy touch
        // mLocationClient only when it exists. Here "32" is written to prefs, but the supplier_id
        // field keeps the value read above.
        if (Utils.isNetworkAvailable(WelcomeActivity.this) == 0) {//没有网
            SharedPreferences shoping = getSharedPreferences("ShopInfo", MODE_PRIVATE);
            SharedPreferences.Editor shopeditor = shoping.edit();
            shopeditor.putString("supplier_id", "32");
            shopeditor.commit();
            //跳转到入口
            leaveWelcomeAct();
        } else {
            //网络定位
            initBaiduLocation();
        }
    }

    /**
     * 百度定位
     */
    private void initBaiduLocation() {
        // Created and configured here but not started; onResume runs after onCreate returns and
        // calls start(), so the listener and options are already in place.
        mLocationClient = new LocationClient(getApplicationContext());//声明LocationClient对象
        myListener = new MyLocationListener();//声明定位监听
        mLocationClient.registerLocationListener(myListener);//注册监听函数
        initLoctionOption();
    }

    /**
     * 第一次进入 根据定位获取 supplier_id
     *
     * @param lat
     * @param lng
     */
    private void getVallaLinSupplieridUsecase(final String lat, final String lng) {
        // A new queue is built for each request and stopped in both callbacks once the single
        // response arrives.
        final RequestQueue mQueue = Volley.newRequestQueue(WelcomeActivity.this);
        String url = ConfigValue.API_URL + "store/getsupplierid";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        mQueue.stop();
                        Log.e(TAG, "1111111111111====" + s.toString());
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");

                            // Code "0" means success: the returned supplier_id replaces the field
                            // and is saved, then the membership request follows, and that request
                            // is what leaves the screen.
                            if (code.equals("0")) {
                                JSONObject data = _joResult.getJSONObject("data");
                                supplier_id = data.getString("supplier_id");

                                SharedPreferences shoping = getSharedPreferences("ShopInfo", MODE_PRIVATE);
                                SharedPreferences.Editor shopeditor = shoping.edit();
                                shopeditor.putString("supplier_id", supplier_id);
                                shopeditor.commit();
                                getAllShopHuiOpenOrNoUsecase();
                            } else if (!code.equals("0")) {

                                // On a non-zero code the field still holds the value read in
                                // onCreate, so the stored supplier is written back unchanged
                                // before leaving.
                                SharedPreferences shoping = getSharedPreferences("ShopInfo", MODE_PRIVATE);
                                SharedPreferences.Editor shopeditor = shoping.edit();
                                shopeditor.putString("supplier_id", supplier_id);
                                shopeditor.commit();
                                //跳转到入口
                                leaveWelcomeAct();
                            }
                        } catch (Exception e) {
                            //跳转到入口
                            leaveWelcomeAct();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mQueue.stop();
                        Log.e(TAG, "请求失败" + volleyError);
                        //跳转到入口
                        leaveWelcomeAct();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The token is the MD5 of the route name, the current short date string and a
                // fixed suffix, so it differs for each route and each date; here the hashed text
                // starts with "storegetsupplierid".
                String stringDateShort = TimeUtils.getStringDateShort();
                String api = "storegetsupplierid" + stringDateShort + "YOUR_API_SALT";
                params.put("apitoken", MD5Util.string2MD5(api));
                // Produces, for example, "androidapp1.1.4-Android" followed by the release, brand
                // and model, each separated by "-".
                params.put("apifrom", "androidapp1.1.4" + "-Android" + ConfigValue.USERPHONE_VERSIONRELEASE
                        + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                params.put("lat", lat);
                params.put("lng", lng);
                if (!key.equals("0")) {
                    params.put("key", key);
                }

                return params;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     * 第一次进入 获取会员及入口广告信息
     */
    private void getAllShopHuiOpenOrNoUsecase() {
        final RequestQueue mQueue = Volley.newRequestQueue(WelcomeActivity.this);
        String url = ConfigValue.API_URL + "first/huiyuanrelated";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        mQueue.stop();
                        Log.e(TAG, "============" + s.toString());
                        try {
                            JSONObject _joResult = new JSONObject(s);
                            String code = _joResult.getString("code");
                            String msg = _joResult.getString("msg");

                            // On success the membership value is saved and go_otherwaytag is reset
                            // to "0"; the ad screen may set it to "1" later.
                            if (code.equals("0")) {
                                JSONObject jsondata = _joResult.getJSONObject("data");
                                String huiyuantag_ship = jsondata.getString("membership");
                                SharedPreferences shopping = getSharedPreferences("ShopInfo", MODE_PRIVATE);
                                SharedPreferences.Editor shopeditor = shopping.edit();
                                shopeditor.putString("huiyuantag_ship", huiyuantag_ship);
                                shopeditor.putString("go_otherwaytag", "0");

                                //仅当已有 supplier_id 时执行
                                if (supplier_id != null) {
                                    String go_tag = jsondata.getString("go_tag");
                                    String link = jsondata.getString("link");
                                    String go_urltitle = jsondata.getString("go_urltitle");
                                    String description = jsondata.getString("article_desc");

                                    String cat_tag = jsondata.getString("cat_tag");
                                    String cat_name = jsondata.getString("cat_name");

                                    is_ad = jsondata.getString("is_ad");//入口广告显示
                                    ad_codeimg = jsondata.getString("ad_code");//入口广告图片链接

                                    shopeditor.putString("addcomego_tag", go_tag);
                                    shopeditor.putString("addcome_link", link);
                                    shopeditor.putString("addcomego_urltitle", go_urltitle);
                                    shopeditor.putString("addcomego_description", description);

                                    shopeditor.putString("addcomecat_tag", cat_tag);
                                    shopeditor.putString("addcomecat_name", cat_name);

                                }
                                // One commit saves the membership value, go_otherwaytag and the ad
                                // fields together.
                                shopeditor.commit();

                                Log.e(TAG, "huiyuantag_ship==" + huiyuantag_ship);

                                //跳转到入口
                                leaveWelcomeAct();
                            } else if (!code.equals("0")) {

                                //跳转到入口
                                leaveWelcomeAct();
                            }
                        } catch (Exception e) {
                            //跳转到入口
                            leaveWelcomeAct();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mQueue.stop();
                        Log.e(TAG, "请求失败" + volleyError);
                        //跳转到入口
                        leaveWelcomeAct();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                String stringDateShort = TimeUtils.getStringDateShort();
                String api = "firsthuiyuanrelated" + stringDateShort + "YOUR_API_SALT";
                params.put("apitoken", MD5Util.string2MD5(api));
                params.put("apifrom", "androidapp1.1.4" + "-Android" + ConfigValue.USERPHONE_VERSIONRELEASE
                        + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                // Sends the supplier_id that the first request just saved.
                params.put("supplier_id", supplier_id);
                if (!key.equals("0")) {
                    params.put("key", key);
                }

                return params;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     * 跳转到入口页面
     */
    private void leaveWelcomeAct() {
        // Created on the main thread, since both onCreate and Volley's callbacks run there, so
        // run() executes on the UI thread after TIME milliseconds.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            private Intent intent;

            @Override
            public void run() {
                // Routing: a non-empty flag with is_ad "1" opens the ad screen; a non-empty flag
                // otherwise opens MainTabActivity; an empty flag always opens SpanlishActivity.
                // Example: flag "1" and is_ad "1" lead to WelcomeAdposterActivity with the image
                // link.
                if (flag != null && !flag.equals("")) {//非第一次启动APP
                    if(is_ad.equals("1")){//广告
                        intent = new Intent(WelcomeActivity.this,WelcomeAdposterActivity.class);
                        intent.putExtra("ad_codeimg",""+ad_codeimg);
                    }else{//无广告
                        intent = new Intent(WelcomeActivity.this, MainTabActivity.class);
                    }
                } else {//第一次启动APP
                    intent = new Intent(WelcomeActivity.this, SpanlishActivity.class);
                }
                startActivity(intent);
                // The transition depends only on supplier_id and is_ad, not on which of the three
                // screens was opened.
                if(supplier_id !=null && is_ad.equals("1")){
                    overridePendingTransition(R.anim.in_from_right1, R.anim.out_to_left1);
                }else {
                    overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                }
                // finish removes the splash, so Back from the next screen does not return here.
                finish();
            }
        }, TIME);
    }

    /**
     * 设置定位参数
     */
    private void initLoctionOption() {
        // These options are applied before onResume starts the client; with a scan span of 0, each
        // start() delivers one result to the listener.
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);                                                              //可选，是否需要地址信息，默认为不需要，即参数为false
        option.setIsNeedLocationDescribe(true);                                                     //可选，是否需要位置描述信息，默认为不需要，即参数为false
        option.setAddrType("all");                                                                  //设置返回参数
        option.setCoorType("bd09ll");                                                               //可选，默认gcj02，设置返回的定位结果坐标系
        option.setScanSpan(0);                                                                     //0 表示只定位一次
        option.disableCache(true);
        option.setPriority(2);
        mLocationClient.setLocOption(option);
    }

    /**
     * 定位结果监听
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            if (location != null) {
                StringBuffer sb = new StringBuffer(256);
                sb.append("当前时间 : ");
                sb.append(location.getTime());
                sb.append("\n定位类型 : ");
                sb.append(location.getLocType());
                sb.append("\n纬度 : ");
                sb.append(location.getLatitude());
                sb.append("\n精度 : ");
                sb.append(location.getLongitude());
                sb.append("\n定位半径 : ");
                sb.append(location.getRadius());
                if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    sb.append("\n国 省 市 区.. : ");
                    sb.append(location.getAddrStr());
                    sb.append("\n网络定位结果 :");
                    sb.append("定位成功");
                }

                sb.append("\n简略地址信息 : ");
                sb.append(location.getLocationDescribe());
                float derect = location.getDerect();                                                // 获得当前精确状态下的方向 ， 0 - 360 度至正北方向顺时针转动的角度
                float direction = location.getDirection();                                          // 获得当前地理坐标系状态下的方向 ，0 - 360 度至正北方向顺时针转动的角度
                Log.e("derect", "==========" + derect);
                // The coordinates are kept as strings because the request sends them as form text.
                lat = String.valueOf(location.getLatitude());
                Log.e("lat", "==========" + lat);
                lng = String.valueOf(location.getLongitude());
                Log.e("lng", "==========" + lng);

                // Stopped before the request is sent, so no further fixes arrive while the
                // supplier lookup runs; a later onResume starts it again.
                mLocationClient.stop();

                getVallaLinSupplieridUsecase(lat, lng);
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }

    /**
     * Stop
     */
    @Override
    protected void onStop() {
        super.onStop();
        // The client is stopped here only when onCreate made one and the flag is empty.
        if (mLocationClient != null) {
            if (flag == null || flag.equals("")) {
                mLocationClient.stop();
            }
        }
    }

    /**
     * 释放
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            if (flag == null || flag.equals("")) {
                mLocationClient.stop();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mLocationClient != null) {
            // Runs on every resume, so coming back to this screen requests a new fix.
            mLocationClient.start();
        }
    }

    private boolean network() {
        boolean isflag = true;
        if (Utils.isNetworkAvailable(this) == 0) {
            ToastUtil.show(this, "请连接网络");
            isflag = false;
        }
        return isflag;
    }

}
