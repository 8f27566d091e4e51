/*
 * Text screen titled 售后中心 that shows the customer-service phone stored in the UserInfo
 * preferences, or hides the text when none is stored. Back closes it through the left button or a
 * left-edge swipe, each giving a short vibration.
 */
package com.vallalin.client.Activity.user.me;

import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.vallalin.client.R;
import com.vallalin.client.View.swipebacklayout.SwipeBackLayout;
import com.vallalin.client.View.swipebacklayout.appback.SwipeBackActivity;

/**
 * 售后中心：客服电话（用户信息里保存的 getCustomer_tel）
 */
public class AfterCenterActivity extends SwipeBackActivity implements View.OnClickListener {
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screens_text);
        title = (TextView) findViewById(R.id.title);
        title.setText("售后中心");
        // The null default keeps a missing key distinct, though both null and empty lead to the
        // same branch below.
        String tel = getSharedPreferences("UserInfo", MODE_PRIVATE).getString("getCustomer_tel", null);
        // The phone is known only after a login has loaded the user info.
        TextView tv_text = (TextView) findViewById(R.id.tv_screens_text);
        if (tel == null || tel.equals("")) {
            // GONE rather than an empty label, so no blank "客服电话：" line appears.
            tv_text.setVisibility(View.GONE);
        } else {
            tv_text.setText("客服电话：" + tel);
        }
        findViewById(R.id.fl_Left).setOnClickListener(this);

        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        // Only a left-edge swipe closes the screen; edge touch and threshold crossing each vibrate
        // for 20 ms.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_Left:
                finish();
                break;
        }
    }

    /**
     * One pulse of the given length with no delay and no repeat.
     */
    private void vibrate(long milliseconds) {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        long[] pattern = {0, milliseconds};
        vibrator.vibrate(pattern, -1);
    }
}
