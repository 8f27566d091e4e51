/*
 * Shows the signed-in account number from the UserInfo preferences and offers a logout row.
 * Tapping the second row clears the session entries in UserInfo, resets the main tab's badge and
 * closes the screen. The back button and swipe-back only close it.
 */
package com.vallalin.client.Activity.user.me;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.vallalin.client.Activity.MainTabActivity;
import com.vallalin.client.R;
import com.vallalin.client.Utils.ToastUtil;
import com.vallalin.client.View.swipebacklayout.SwipeBackLayout;
import com.vallalin.client.View.swipebacklayout.appback.SwipeBackActivity;

/**
 * 设置：当前账号、退出登录
 */
public class SettingActivity extends SwipeBackActivity implements View.OnClickListener {
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screens_rows);
        title = (TextView) findViewById(R.id.title);
        title.setText("设置");
        // UserInfo is the same preference file that logout() clears; a missing usernumber shows as
        // an empty value.
        SharedPreferences sp = getSharedPreferences("UserInfo", MODE_PRIVATE);
        ((TextView) findViewById(R.id.tv_screens_row1)).setText("当前账号");
        ((TextView) findViewById(R.id.tv_screens_row1value)).setText("" + sp.getString("usernumber", ""));
        ((TextView) findViewById(R.id.tv_screens_row2)).setText("退出登录");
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
                // Edge touch and crossing the close threshold each vibrate for 20 ms.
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
                logout();
                break;
        }
    }

    /**
     * Clears the same UserInfo entries as the -220 handler in MeFragment. Back on the Me tab,
     * onResume then finds no key and shows "登录/注册".
     */
    private void logout() {
        SharedPreferences userinfo = getSharedPreferences("UserInfo", MODE_PRIVATE);
        SharedPreferences.Editor edits = userinfo.edit();
        // putString with null removes the entry, so later getString calls fall back to their
        // defaults.
        edits.putString("key", null);
        edits.putString("userid", null);
        edits.putString("is_mp", null);
        edits.putString("usernumber", null);
        edits.putString("is_reg", null);
        edits.putString("usermobile", null);
        // These two are set to fixed values instead of being removed: user_rank goes back to "0"
        // and init_data to "1".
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
        // commit() writes synchronously, so the cleared values are stored before this screen
        // finishes and the previous one resumes.
        edits.commit();
        // The cart badge belongs to the old session.
        if (MainTabActivity.instance != null) {
            // The null check skips the badge reset when no tab activity instance is set.
            MainTabActivity.instance.updateFive(0);
        }
        ToastUtil.show(this, "已退出登录");
        finish();
    }

    private void vibrate(long milliseconds) {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Zero delay, then one buzz of the given length; -1 turns off repeating.
        long[] pattern = {0, milliseconds};
        vibrator.vibrate(pattern, -1);
    }
}
