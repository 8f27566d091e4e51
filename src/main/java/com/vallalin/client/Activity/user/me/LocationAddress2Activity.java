/*
 * Gets the device position once and saves it as the current store's coordinates. onCreate shows a
 * loading dialog, asks store/storelist for the user's stores to find the store_number whose
 * store_id equals the getStore_id extra, and starts a single-shot location request in bd09ll
 * coordinates. The location listener fills lat, lng and the read-only address field. The confirm
 * button needs both a fix and a store number before it posts store/addstore. On success the
 * UserInfo flag getIs_storelng is set to "0" and the screen closes.
 */
package com.vallalin.client.Activity.user.me;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import com.vallalin.client.Utils.CustomDialog;
import com.vallalin.client.Utils.MD5Util;
import com.vallalin.client.Utils.TimeUtils;
import com.vallalin.client.Utils.ToastUtil;
import com.vallalin.client.View.swipebacklayout.SwipeBackLayout;
import com.vallalin.client.View.swipebacklayout.appback.SwipeBackActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 当前门店定位：购物车发现门店没有经纬度时打开。定位后把经纬度保存到当前门店（store/addstore）
 */
public class LocationAddress2Activity extends SwipeBackActivity implements View.OnClickListener {
    private static final String TAG = LocationAddress2Activity.class.getSimpleName();
    private TextView title, tv_location_latlng;
    private EditText et_location_address;
    private CustomDialog customDialog;
    private LocationClient mLocationClient;
    /**
     * key is sent with both requests; getStore_id is matched against each listed store's store_id.
     */
    private String key, getStore_id;
    /**
     * store/addstore names a store by its number, so it is looked up in store/storelist first.
     */
    private String store_number;
    /**
     * Null until the first accepted fix; the listener sets both together, so the confirm button
     * checks lat alone.
     */
    private String lat, lng;
    /**
     * Created once in onCreate and shared by both requests; its dispatchers are stopped in
     * onDestroy.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screens_location);
        key = getIntent().getStringExtra("key");
        getStore_id = getIntent().getStringExtra("getStore_id");
        customDialog = new CustomDialog(this, " 加载中..", R.style.CustomDialog);
        title = (TextView) findViewById(R.id.title);
        title.setText("门店定位");
        tv_location_latlng = (TextView) findViewById(R.id.tv_location_latlng);
        et_location_address = (EditText) findViewById(R.id.et_location_address);
        // Only the coordinates are saved; the store keeps the address it was registered with.
        et_location_address.setEnabled(false);
        findViewById(R.id.fl_Left).setOnClickListener(this);
        findViewById(R.id.btn_location_sure).setOnClickListener(this);

        // The client is given the application context rather than this activity.
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(new MyLocationListener());
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(0);//只定位一次
        mLocationClient.setLocOption(option);
        requestQueue = Volley.newRequestQueue(this);
        // The dialog covers only the store-list request. The location runs without it, so a user
        // can press confirm before a fix arrives and get the wait toast.
        customDialog.show();
        // The store list is requested before location starts. The two run independently and either
        // may finish first, which is why onClick checks both results.
        getUserShopListUsecase();
        mLocationClient.start();

        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {
            }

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

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only GPS, network and offline fixes are accepted; any other result type is ignored,
            // leaving lat null, so the confirm button keeps asking the user to wait.
            if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation
                    || location.getLocType() == BDLocation.TypeNetWorkLocation
                    || location.getLocType() == BDLocation.TypeOffLineLocation)) {
                // Stopped on the first good fix, so later callbacks cannot replace the saved
                // coordinates.
                mLocationClient.stop();
                // Kept as decimal strings because they go straight into the POST form.
                lat = String.valueOf(location.getLatitude());
                lng = String.valueOf(location.getLongitude());
                tv_location_latlng.setText("纬度：" + lat + "  经度：" + lng);
                // The address is only displayed; it is never sent.
                if (location.getAddrStr() != null) {
                    et_location_address.setText(location.getAddrStr());
                }
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_Left:
                finish();
                break;
            case R.id.btn_location_sure:
                // Checked first: without a fix there is nothing to save.
                if (lat == null) {
                    ToastUtil.show(this, "正在定位，请稍候");
                    return;
                }
                if (store_number == null) {
                    ToastUtil.show(this, "未找到当前门店");
                    // When no store has matched yet, the lookup is retried without the dialog; the
                    // user has to press again after it succeeds.
                    getUserShopListUsecase();
                    return;
                }
                customDialog.show();
                getShopLocationSaveUsecase();
                break;
        }
    }

    /**
     * 店铺列表：找出当前门店的编号
     */
    private void getUserShopListUsecase() {
        String url = ConfigValue.API_URL + "store/storelist";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                customDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(s);
                    String code = object.getString("code");
                    String msg = object.getString("msg");
                    if (code.equals("0")) {
                        JSONArray nwArray = object.getJSONArray("data");
                        // The loop runs through every entry without breaking, so if two entries
                        // share the id the last one wins; no match leaves store_number null.
                        for (int i = 0; i < nwArray.length(); i++) {
                            JSONObject store = nwArray.getJSONObject(i);
                            // optString turns a missing store_id into an empty string instead of
                            // throwing. getString on store_number does throw, which ends the scan
                            // in the catch below.
                            if (store.optString("store_id").equals(getStore_id)) {
                                store_number = store.getString("store_number");
                            }
                        }
                    } else {
                        ToastUtil.show(LocationAddress2Activity.this, "" + msg);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "门店列表解析失败", e);
                    ToastUtil.show(LocationAddress2Activity.this, "门店信息获取失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                customDialog.dismiss();
                Log.e(TAG, "请求失败" + volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String date = TimeUtils.getStringDateShort();
                // The token prefix is the endpoint path without its slash ("store/storelist" gives
                // "storestorelist"), followed by the short date string and a fixed suffix, all
                // hashed with MD5.
                map.put("apitoken", MD5Util.string2MD5("storestorelist" + date + "YOUR_API_SALT"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 保存门店经纬度
     */
    private void getShopLocationSaveUsecase() {
        String url = ConfigValue.API_URL + "store/addstore";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                customDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(s);
                    String code = object.getString("code");
                    String msg = object.getString("msg");
                    if (code.equals("0")) {
                        // The cart reads this flag from the prefs on resume; "0" means the store
                        // has coordinates, so checkout can go on.
                        SharedPreferences.Editor edit = getSharedPreferences("UserInfo", MODE_PRIVATE).edit();
                        edit.putString("getIs_storelng", "0");
                        // commit writes synchronously, so the flag is stored before finish returns
                        // the user to the cart.
                        edit.commit();
                        ToastUtil.show(LocationAddress2Activity.this, "保存成功");
                        finish();
                    } else {
                        ToastUtil.show(LocationAddress2Activity.this, "" + msg);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "保存结果解析失败", e);
                    ToastUtil.show(LocationAddress2Activity.this, "保存失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                customDialog.dismiss();
                Log.e(TAG, "请求失败" + volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String date = TimeUtils.getStringDateShort();
                // Same token scheme as the list request; "store/addstore" gives the prefix
                // "storeaddstore".
                map.put("apitoken", MD5Util.string2MD5("storeaddstore" + date + "YOUR_API_SALT"));
                map.put("apifrom", "androidapp1.1.4-Android" + ConfigValue.USERPHONE_VERSIONRELEASE + "-" + ConfigValue.USERPHONE_BRAND + "-" + ConfigValue.USERPHONE_MODEL);
                map.put("key", key);
                // store_number is non-null here because onClick checks it before this request is
                // queued.
                map.put("store_number", store_number);
                map.put("latitude", lat);
                map.put("longitude", lng);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        customDialog.dismiss();
        // Stops the location client so no further fix is delivered to this screen, then stops the
        // request queue's dispatchers.
        mLocationClient.stop();
        requestQueue.stop();
    }

    private void vibrate(long milliseconds) {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        long[] pattern = {0, milliseconds};
        // One pulse of the given length: no delay, and repeat index -1 means it does not repeat.
        vibrator.vibrate(pattern, -1);
    }
}
