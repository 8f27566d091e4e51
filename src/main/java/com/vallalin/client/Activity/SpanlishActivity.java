/*
 * Guide screen with one go button: pressing it stores the appfirststart flag through SPUtils,
 * opens MainTabActivity and closes itself.
 */
package com.vallalin.client.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vallalin.client.R;
import com.vallalin.client.Utils.SPUtils;

/**
 * 第一次启动的引导页：记下 appfirststart（WelcomeActivity 读它），然后进入 MainTabActivity
 */
public class SpanlishActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screens_spanlish);
        findViewById(R.id.tv_spanlish_go).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_spanlish_go:
                // Any non-empty value means the guide has been seen; the next launch skips it.
                SPUtils.put(SpanlishActivity.this, "appfirststart", "1");
                startActivity(new Intent(SpanlishActivity.this, MainTabActivity.class));
                // Finished so that back from the main tabs does not return to the guide.
                finish();
                break;
        }
    }
}
