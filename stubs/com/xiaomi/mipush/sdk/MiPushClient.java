// Stand-in for the Xiaomi push SDK: no push service here; setAlias records the alias in the
// shared preferences "mipush_stand_in" (key "alias").
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void setAlias(Context context, String alias, String category) {
        context.getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
    }
}
