/*
 * Shows an unsigned key-custody agreement page and sends the user on to the signing pad. onCreate
 * reads key, store_id, t_title and t_url from the intent and fixes the two signature file paths in
 * a cache directory for the pad to use. It loads t_url into a JavaScript-enabled WebView when the
 * URL is non-empty. The sign button passes key and store_id, with isCrop false, to
 * UserYaoshiBuShuActivity and closes this screen; onDestroy destroys the WebView.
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

import java.io.File;

/**
 * 商户钥匙电子托管协议（未签约）：显示 t_title、t_url，签署进入 UserYaoshiBuShuActivity
 */
public class UserYaoshiActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * Signature files written by UserYaoshiBuShuActivity: path0 is uploaded as signature_img,
     * path1 is the cropped copy.
     */
    public static String path0, path1;
    private TextView title;
    private WebView webView;
    /**
     * All four come from the intent and may be null; only t_title and t_url are checked before
     * use.
     */
    private String key, store_id, t_title, t_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screens_webview);
        key = getIntent().getStringExtra("key");
        store_id = getIntent().getStringExtra("store_id");
        t_title = getIntent().getStringExtra("t_title");
        t_url = getIntent().getStringExtra("t_url");
        // The external cache is preferred; when it is null the internal cache is used, so both
        // paths are set before the signing screen can be opened.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        // The static paths are reassigned on each onCreate but keep fixed file names, so they
        // point at the same two files every time.
        path0 = new File(dir, "yaoshi_signature.png").getAbsolutePath();
        path1 = new File(dir, "yaoshi_signature_crop.png").getAbsolutePath();

        title = (TextView) findViewById(R.id.title);
        // A null title falls back to the agreement's default name; an empty one is shown as empty.
        title.setText(t_title == null ? "商户钥匙电子托管协议" : t_title);
        webView = (WebView) findViewById(R.id.wv_screens);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view.
        webView.setWebViewClient(new WebViewClient());
        if (t_url != null && t_url.length() > 0) {
            webView.loadUrl(t_url);
        }
        Button btn_go = (Button) findViewById(R.id.btn_screens_go);
        btn_go.setText("签署协议");
        btn_go.setVisibility(View.VISIBLE);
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
                Intent intent = new Intent(this, UserYaoshiBuShuActivity.class);
                intent.putExtra("key", key);
                intent.putExtra("store_id", store_id);
                intent.putExtra("isCrop", false);
                startActivity(intent);
                // Once signed, the pad opens the status screen; back from there should not show
                // the unsigned agreement again.
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy so it is released together with the
        // screen.
        webView.destroy();
        super.onDestroy();
    }

    private void vibrate(long milliseconds) {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        long[] pattern = {0, milliseconds};
        vibrator.vibrate(pattern, -1);
    }
}
