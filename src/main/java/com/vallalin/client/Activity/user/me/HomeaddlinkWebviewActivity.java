/*
 * Opens the link extra in a WebView with JavaScript and DOM storage on, titled by go_urltitle. A
 * loading dialog is shown only when there is a link to load and is dismissed when a page finishes.
 * Every in-page navigation is loaded back into the same view. The back button steps through page
 * history before closing, and onDestroy dismisses the dialog and destroys the WebView.
 */
package com.vallalin.client.Activity.user.me;

import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.vallalin.client.R;
import com.vallalin.client.Utils.CustomDialog;
import com.vallalin.client.View.swipebacklayout.SwipeBackLayout;
import com.vallalin.client.View.swipebacklayout.appback.SwipeBackActivity;

/**
 * 首页广告链接：在 WebView 中打开 link，标题为 go_urltitle
 */
public class HomeaddlinkWebviewActivity extends SwipeBackActivity implements View.OnClickListener {
    private TextView title;
    private WebView webView;
    private CustomDialog customDialog;
    private String go_urltitle, link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screens_webview);
        go_urltitle = getIntent().getStringExtra("go_urltitle");
        link = getIntent().getStringExtra("link");
        customDialog = new CustomDialog(this, " 加载中..", R.style.CustomDialog);
        title = (TextView) findViewById(R.id.title);
        // A null title shows as an empty string rather than the text "null".
        title.setText(go_urltitle == null ? "" : go_urltitle);
        findViewById(R.id.fl_Left).setOnClickListener(this);
        webView = (WebView) findViewById(R.id.wv_screens);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // DOM storage lets pages that keep data in web storage work inside the view.
        settings.setDomStorageEnabled(true);
        // Links inside the page stay in this WebView instead of opening a browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading tells the WebView this client has handled the URL
                // itself.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // This runs for every finished page, so later in-page loads call dismiss again,
                // but the dialog is never shown again for them.
                customDialog.dismiss();
            }
        });
        // A null or empty link loads nothing and never shows the dialog, leaving the page blank.
        if (link != null && link.length() > 0) {
            customDialog.show();
            webView.loadUrl(link);
        }

        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        // A left-edge swipe closes the screen directly, unlike the back button, which walks the
        // page history first.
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
                // Back goes through the page history first.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the WebView is destroyed, so it is not left attached to a
        // finishing window.
        customDialog.dismiss();
        webView.destroy();
        super.onDestroy();
    }

    private void vibrate(long milliseconds) {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        long[] pattern = {0, milliseconds};
        vibrator.vibrate(pattern, -1);
    }
}
