/*
 * Text screen titled 关于 that shows the installed version name read from the package manager. Back
 * closes it through the left button or a left-edge swipe, with a short vibration on edge touch and
 * on crossing the close threshold.
 */
package com.vallalin.client.Activity.user.me;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.vallalin.client.R;
import com.vallalin.client.View.swipebacklayout.SwipeBackLayout;
import com.vallalin.client.View.swipebacklayout.appback.SwipeBackActivity;

/**
 * 关于：应用版本
 */
public class AboutActivity extends SwipeBackActivity implements View.OnClickListener {
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screens_text);
        title = (TextView) findViewById(R.id.title);
        title.setText("关于");
        // Looks up this app's own package; if the lookup throws NameNotFoundException, the text
        // view keeps its layout text.
        try {
            ((TextView) findViewById(R.id.tv_screens_text)).setText("当前版本：" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }
        findViewById(R.id.fl_Left).setOnClickListener(this);

        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        // Only the left edge starts a swipe-back; the listener below only adds the vibration
        // feedback.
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
        // Pattern {0, ms} with repeat -1 gives one pulse of ms milliseconds, starting at once.
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        long[] pattern = {0, milliseconds};
        vibrator.vibrate(pattern, -1);
    }
}
