/*
 * Finds the device's position once through the location SDK, shows the latitude and longitude, and
 * pre-fills an editable address field from the reverse-geocoded address. A loading dialog stays up
 * from start() until the listener's first callback. The confirm button returns a result only after
 * the listener has stored lat. The back button and swipe-back close the screen without a result.
 * onDestroy stops the client and dismisses the dialog however the screen ends.
 */
package com.vallalin.client.Activity.user.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.vallalin.client.R;
import com.vallalin.client.Utils.CustomDialog;
import com.vallalin.client.Utils.ToastUtil;
import com.vallalin.client.View.swipebacklayout.SwipeBackLayout;
import com.vallalin.client.View.swipebacklayout.appback.SwipeBackActivity;

/**
 * 店铺地址定位：定位后返回 RESULT_OK，附带 Iat（纬度）、Ing（经度）、Address
 */
public class LocationAddressActivity extends SwipeBackActivity implements View.OnClickListener {
    private TextView title, tv_location_latlng;
    private EditText et_location_address;
    private CustomDialog customDialog;
    private LocationClient mLocationClient;
    /**
     * Both stay null until a successful fix; lat == null is the test the confirm button uses for
     * "still locating".
     */
    private String lat, lng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screens_location);
        customDialog = new CustomDialog(this, " 加载中..", R.style.CustomDialog);
        title = (TextView) findViewById(R.id.title);
        title.setText("店铺定位");
        tv_location_latlng = (TextView) findViewById(R.id.tv_location_latlng);
        et_location_address = (EditText) findViewById(R.id.et_location_address);
        findViewById(R.id.fl_Left).setOnClickListener(this);
        findViewById(R.id.btn_location_sure).setOnClickListener(this);

        mLocationClient = new LocationClient(getApplicationContext());
        // The listener is registered before start() so the first result has a receiver.
        mLocationClient.registerLocationListener(new MyLocationListener());
        LocationClientOption option = new LocationClientOption();
        // Address data is requested so onReceiveLocation can fill the address field. Coordinates
        // use the "bd09ll" system and are passed on as decimal strings.
        option.setIsNeedAddress(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(0);//只定位一次
        mLocationClient.setLocOption(option);
        customDialog.show();
        mLocationClient.start();

        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {
            }

            @Override
            public void onEdgeTouch(int edgeFlag) {
                // Touching the left edge and dragging past the close threshold each give a 20 ms
                // buzz.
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
            // The dialog is dismissed on every callback, success or failure.
            customDialog.dismiss();
            // Only GPS, network and offline fix types count. A null location or any other type
            // code leaves lat and lng unchanged and shows the failure toast.
            if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation
                    || location.getLocType() == BDLocation.TypeNetWorkLocation
                    || location.getLocType() == BDLocation.TypeOffLineLocation)) {
                // Stopping here ends the single request; onDestroy stops the client again in case
                // the screen closes before a fix.
                mLocationClient.stop();
                lat = String.valueOf(location.getLatitude());
                lng = String.valueOf(location.getLongitude());
                tv_location_latlng.setText("纬度：" + lat + "  经度：" + lng);
                // A null address leaves whatever the user has typed untouched.
                if (location.getAddrStr() != null) {
                    et_location_address.setText(location.getAddrStr());
                }
            } else {
                ToastUtil.show(LocationAddressActivity.this, "定位失败，请检查定位权限和网络");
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
                if (lat == null) {
                    ToastUtil.show(this, "正在定位，请稍候");
                    return;
                }
                // The callers read the extras "Iat", "Ing" and "Address" and then look up the
                // province, city and district from lat/lng.
                Intent data = new Intent();
                data.putExtra("Iat", lat);
                data.putExtra("Ing", lng);
                // The trimmed address may be empty; only the coordinates are required to return a
                // result.
                data.putExtra("Address", et_location_address.getText().toString().trim());
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers leaving before any callback arrived, when the dialog would still be showing and
        // the client still running.
        customDialog.dismiss();
        mLocationClient.stop();
    }

    private void vibrate(long milliseconds) {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // The pattern {0, ms} means no delay and then one buzz of ms; repeat index -1 plays it
        // once.
        long[] pattern = {0, milliseconds};
        vibrator.vibrate(pattern, -1);
    }
}
