/*
 * Shows the bound phone number passed in by the caller and links to the password reset screen.
 * Only the back button and the second row respond to taps; the phone row is display-only here.
 * Swipe-back from the left edge also closes the screen.
 */
package com.vallalin.client.Activity.user.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.vallalin.client.Activity.user.register.UserForgetActivity;
import com.vallalin.client.R;
import com.vallalin.client.View.swipebacklayout.SwipeBackLayout;
import com.vallalin.client.View.swipebacklayout.appback.SwipeBackActivity;

/**
 * 安全中心：绑定手机、修改密码（UserForgetActivity）
 */
public class UserSafetyActivity extends SwipeBackActivity implements View.OnClickListener {
    private TextView title;
    private String getMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screens_rows);
        // The caller supplies the number as the "getMobile" extra; without it the row shows an
        // empty value.
        getMobile = getIntent().getStringExtra("getMobile");
        title = (TextView) findViewById(R.id.title);
        title.setText("安全中心");
        ((TextView) findViewById(R.id.tv_screens_row1)).setText("绑定手机");
        ((TextView) findViewById(R.id.tv_screens_row1value)).setText(getMobile == null ? "" : getMobile);
        ((TextView) findViewById(R.id.tv_screens_row2)).setText("修改密码");
        findViewById(R.id.fl_Left).setOnClickListener(this);
        findViewById(R.id.rl_screens_row2).setOnClickListener(this);

        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {
            }

            @Override
            public void onEdgeTouch(int edgeFlag) {
                // Gives a 20 ms buzz when the left edge is touched, and again when the drag passes
                // the close threshold.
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
            case R.id.rl_screens_row2:
                // The reset screen asks for the phone, an SMS code and the new password itself.
                startActivity(new Intent(this, UserForgetActivity.class));
                break;
        }
    }

    private void vibrate(long milliseconds) {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // One-shot pattern: start at once, vibrate for the given milliseconds, no repeat.
        long[] pattern = {0, milliseconds};
        vibrator.vibrate(pattern, -1);
    }
}
