/*
 * Text screen titled 通知 that shows the unread count passed in the message_num extra, or a
 * no-notice line when the count is not positive. Back closes it through the left button or a
 * left-edge swipe, and each edge touch or threshold crossing gives a short vibration.
 */
package com.vallalin.client.Activity.user;

import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.vallalin.client.R;
import com.vallalin.client.View.swipebacklayout.SwipeBackLayout;
import com.vallalin.client.View.swipebacklayout.appback.SwipeBackActivity;

/**
 * 通知：显示消息中心传来的未读数 message_num
 */
public class UserInfomationTongZhiActivity extends SwipeBackActivity implements View.OnClickListener {
    private TextView title;
    private int message_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screens_text);
        // A missing extra gives 0, so the screen shows 暂无通知; a negative count falls into the same
        // branch.
        message_num = getIntent().getIntExtra("message_num", 0);
        title = (TextView) findViewById(R.id.title);
        title.setText("通知");
        TextView tv_text = (TextView) findViewById(R.id.tv_screens_text);
        // For example, message_num 3 shows 您有3条未读通知.
        if (message_num > 0) {
            tv_text.setText("您有" + message_num + "条未读通知");
        } else {
            tv_text.setText("暂无通知");
        }
        findViewById(R.id.fl_Left).setOnClickListener(this);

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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_Left:
                finish();
                break;
        }
    }

    private void vibrate(long milliseconds) {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        long[] pattern = {0, milliseconds};
        // One 20 ms pulse from the callers: no start delay, then vibrate, with repeat index -1
        // meaning no repeat.
        vibrator.vibrate(pattern, -1);
    }
}
