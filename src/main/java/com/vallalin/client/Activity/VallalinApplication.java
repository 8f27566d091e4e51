/*
 * Runs once per process before any screen is created. It installs the Android log adapter,
 * registers the device for push messages with the app id and key, and starts the customer-service
 * SDK, whose callback only logs the client id or the failure code and message. A static setter
 * keeps an activity reference.
 */
package com.vallalin.client.Activity;

import android.app.Activity;
import android.app.Application;

import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 应用入口：日志、小米推送、美洽客服的初始化
 */
public class VallalinApplication extends Application {

    // 小米推送、美洽的 AppID / AppKey（占位）
    private static final String MIPUSH_APP_ID = "YOUR_MIPUSH_APP_ID";
    private static final String MIPUSH_APP_KEY = "YOUR_MIPUSH_APP_KEY";
    private static final String MEIQIA_APP_KEY = "YOUR_MEIQIA_APP_KEY";

    private static Activity sMainActivity = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // 不加 adapter 时 Logger 什么都不打印
        Logger.addLogAdapter(new AndroidLogAdapter());
        MiPushClient.registerPush(this, MIPUSH_APP_ID, MIPUSH_APP_KEY);
        // Initialisation uses the application itself as context; a failure does not stop startup
        // and is only logged.
        MQConfig.init(this, MEIQIA_APP_KEY, new OnInitCallback() {
            @Override
            public void onSuccess(String clientId) {
                Logger.d("美洽初始化成功 " + clientId);
            }

            @Override
            public void onFailure(int code, String message) {
                Logger.e("美洽初始化失败 " + code + " " + message);
            }
        });
    }

    public static void setMainActivity(Activity activity) {
        sMainActivity = activity;
    }
}
