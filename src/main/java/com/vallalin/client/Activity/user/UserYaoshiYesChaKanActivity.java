/*
 * Shows a signed agreement from t_url and offers a next step chosen by the t_status extra. Status
 * 1 or 2 makes the button open UserYaoshiBuShuJiaojieActivity to hand over keys. Status 4, 5 or 6
 * makes it open UserYaoshiBuShuJiaojieChaKanActivity to view the handover; both targets get key
 * and store_id. A static instance lets the handover screen close this one, and onDestroy clears it
 * only when it still points here, then destroys the WebView.
 */
package com.vallalin.client.Activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.vallalin.client.R;
import com.vallalin.client.View.swipebacklayout.SwipeBackLayout;
import com.vallalin.client.View.swipebacklayout.appback.SwipeBackActivity;

/**
 * 查看已签署的协议 t_url。t_status 为 1、2（已申请）时去交接钥匙，4 及以后查看交接信息
 */
public class UserYaoshiYesChaKanActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * Finished by UserYaoshiBuShuJiaojieActivity after a handover.
     */
    public static UserYaoshiYesChaKanActivity instance = null;
    private TextView title;
    private WebView webView;
    private Button btn_go;
    private String key, store_id, t_url, t_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screens_webview);
        instance = this;
        key = getIntent().getStringExtra("key");
        store_id = getIntent().getStringExtra("store_id");
        t_url = getIntent().getStringExtra("t_url");
        t_status = getIntent().getStringExtra("t_status");

        title = (TextView) findViewById(R.id.title);
        title.setText("查看协议");
        webView = (WebView) findViewById(R.id.wv_screens);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        if (t_url != null && t_url.length() > 0) {
            webView.loadUrl(t_url);
        }
        btn_go = (Button) findViewById(R.id.btn_screens_go);
        // Statuses 1 and 2 (applied) wait for the keys; 4, 5 and 6 have a handover record.
        if ("1".equals(t_status) || "2".equals(t_status)) {
            btn_go.setText("交接钥匙");
            btn_go.setVisibility(View.VISIBLE);
        } else if ("4".equals(t_status) || "5".equals(t_status) || "6".equals(t_status)) {
            btn_go.setText("查看交接信息");
            btn_go.setVisibility(View.VISIBLE);
        }
        // The listener is attached whatever the status; onClick sends every status other than 1
        // and 2 to the viewing screen.
        btn_go.setOnClickListener(this);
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
            case R.id.btn_screens_go:
                Intent intent;
                // Same test as in onCreate, so the destination matches the button label; for
                // example, t_status "2" opens the handover screen and "5" opens the handover view.
                if ("1".equals(t_status) || "2".equals(t_status)) {
                    intent = new Intent(this, UserYaoshiBuShuJiaojieActivity.class);
                } else {
                    intent = new Intent(this, UserYaoshiBuShuJiaojieChaKanActivity.class);
                }
                intent.putExtra("key", key);
                intent.putExtra("store_id", store_id);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared only when it still refers to this object, so an older copy's destruction cannot
        // wipe a newer copy's reference.
        if (instance == this) {
            instance = null;
        }
        webView.destroy();
        super.onDestroy();
    }

    private void vibrate(long milliseconds) {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        long[] pattern = {0, milliseconds};
        vibrator.vibrate(pattern, -1);
    }
}
