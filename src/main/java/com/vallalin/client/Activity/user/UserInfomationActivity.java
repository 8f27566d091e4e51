/*
 * Runs the message-centre screen: it shows an unread-count badge from the intent and offers two
 * entries, notifications and online customer service. The notifications entry starts
 * UserInfomationTongZhiActivity with the same "key" and count, then closes this screen. The
 * customer-service entry installs a Glide image loader for the chat SDK and goes through
 * conversationWrapper, which asks for write-external-storage permission first; the permission
 * result calls conversationWrapper again, and once granted conversation opens the chat. The chat
 * is pre-filled with the user number, mobile and shop name read from SharedPreferences in
 * onCreate.
 */
package com.vallalin.client.Activity.user;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallalin.client.R;
import com.vallalin.client.Utils.CustomDialog;
import com.vallalin.client.Utils.MQGlideImageLoader4;
import com.vallalin.client.Utils.ToastUtil;
import com.vallalin.client.Utils.Utils;
import com.vallalin.client.View.swipebacklayout.SwipeBackLayout;
import com.vallalin.client.View.swipebacklayout.appback.SwipeBackActivity;
import com.meiqia.meiqiasdk.imageloader.MQImage;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.meiqia.meiqiasdk.util.MQUtils;

import java.util.HashMap;

public class UserInfomationActivity extends SwipeBackActivity implements View.OnClickListener {
    private static final String TAG = UserInfomationActivity.class.getSimpleName();
    private ImageView back;
    private TextView title;
    private Context context;
    private int message_num;
    private TextView tv_zhitongnum;
    private RelativeLayout rl_tongzhiinfo, rl_zaixiankefu;
    private String supplier_name;
    private String usernumber;
    private String usermobile;
    private String key;
    private CustomDialog customDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfomation);
        // From KitKat on, the translucent-status flag is ORed into the window's current
        // attributes.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        context = this;
        customDialog = new CustomDialog(this, " 加载中..", R.style.CustomDialog);
        // Not used on this screen itself; it is only forwarded to the notifications screen.
        key = getIntent().getStringExtra("key");
        message_num = getIntent().getIntExtra("message_num", 0);
        // Shop name comes from the "ShopInfo" file and user number and mobile from "UserInfo";
        // each is null when never stored.
        SharedPreferences getShopinfoStorage = getSharedPreferences("ShopInfo", Context.MODE_PRIVATE);
        supplier_name = getShopinfoStorage.getString("supplier_name", null);
        SharedPreferences sharedPreferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
        usernumber = sharedPreferences.getString("usernumber", null);
        usermobile = sharedPreferences.getString("usermobile", null);
        initView();
        initDate();
    }

    private void initDate() {
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        title.setText("消息中心");

        rl_tongzhiinfo = (RelativeLayout) findViewById(R.id.rl_tongzhiinfo);
        rl_zaixiankefu = (RelativeLayout) findViewById(R.id.rl_zaixiankefu);
        tv_zhitongnum = (TextView) findViewById(R.id.tv_zhitongnum);

        findViewById(R.id.fl_Left).setOnClickListener(this);
        rl_tongzhiinfo.setOnClickListener(this);
        rl_zaixiankefu.setOnClickListener(this);

        // Badge rule: 0 hides it, 1 to 9 shows the number, above 9 shows "9+" (e.g. 12 gives
        // "9+"); a negative count matches no branch and leaves the badge as the layout sets it.
        if (message_num == 0) {
            tv_zhitongnum.setVisibility(View.GONE);
        } else if (message_num > 0 && message_num <= 9) {
            tv_zhitongnum.setVisibility(View.VISIBLE);
            tv_zhitongnum.setText(message_num + "");
        } else if (message_num > 9) {
            tv_zhitongnum.setVisibility(View.VISIBLE);
            tv_zhitongnum.setText("9+");
        }

        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeTrackingEnabled(1);
        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {
            }

            @Override
            public void onEdgeTouch(int edgeFlag) {
                UserInfomationActivity.this.vibrate(20);
            }

            @Override
            public void onScrollOverThreshold() {
                UserInfomationActivity.this.vibrate(20);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_Left:
                finish();
                break;
            case R.id.rl_tongzhiinfo:
                // Forwards the same key and count, then finishes, so going back from notifications
                // skips this screen.
                Intent intent = new Intent(this, UserInfomationTongZhiActivity.class);
                intent.putExtra("key", key);
                intent.putExtra("message_num", message_num);
                startActivity(intent);
                finish();
                break;
            case R.id.rl_zaixiankefu:
                // The loader is set before any chat screen opens, so the SDK loads images through
                // it.
                MQImage.setImageLoader(new MQGlideImageLoader4());
                conversationWrapper();
                break;
            default:
                break;
        }

    }

    private void vibrate(long milliseond) {
        Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {0, milliseond};
        vibrator.vibrate(pattern, -1);
    }

    private boolean network() {
        // Any non-zero result from Utils.isNetworkAvailable counts as connected; zero shows a
        // toast and returns false.
        boolean hasConnect = Utils.isNetworkAvailable(this) != 0;
        if (!hasConnect) {
            ToastUtil.show(this, "请连接网络");
        }
        return hasConnect;
    }


    /**
     * Links the request made in conversationWrapper to its branch in onRequestPermissionsResult.
     */
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1;

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case WRITE_EXTERNAL_STORAGE_REQUEST_CODE:
                // An empty result array, as from a cancelled request, counts as a denial; when
                // granted, conversationWrapper now passes its check and opens the chat.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    conversationWrapper();
                } else {
                    // On denial the chat is not opened and the SDK's no-storage-permission message
                    // is shown.
                    MQUtils.show(this, R.string.mq_sdcard_no_permission);
                }
                break;
            default:
        }
    }

    private void conversationWrapper() {
        // The chat only opens once storage write permission is held; otherwise it asks and waits
        // for onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        } else {
            conversation();
        }
    }

    private void conversation() {
        /**
         * 设置当前会话的顾客信息，如果当前界面已经开始了某个表单的填写，希望
         * 访客将表单信息带到美洽会话中，可以在此处赋值。而不用再去手机号界
         * 面询问访客信息。
         */
        HashMap<String, String> clientInfo = new HashMap<>();
        // The user number is passed as stored; the mobile and shop name are concatenated with an
        // empty string before being put in the map.
        clientInfo.put("name", usernumber);
        clientInfo.put("tel", usermobile + ""); // 这里放置顾客的手机号，输入框中就会默认拥有该内容
        clientInfo.put("店铺名", supplier_name + "");

        // The builder attaches the client info to the chat intent, so the SDK pre-fills those
        // fields instead of asking the user.
        Intent intent = new MQIntentBuilder(this)
                .setClientInfo(clientInfo)
                .build();
        startActivity(intent);
    }
}
