// Stand-in for the Xiaomi push SDK: there is no push service here. registerPush does nothing;
// setAlias records the alias in the shared preferences "mipush_stand_in" (key "alias").
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void setAlias(Context context, String alias, String category) {
        context.getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
    }
}
