// Stand-in for the Meiqia chat SDK: initialisation. There is no chat server here, so it always
// reports failure; the stand-in chat screen still opens.
package com.meiqia.meiqiasdk.util;

import android.content.Context;

import com.meiqia.core.callback.OnInitCallback;

public class MQConfig {
    public static void init(Context context, String appKey, OnInitCallback callback) {
        if (callback != null) {
            callback.onFailure(-1, "no chat service in this build");
        }
    }
}
