// Stand-in for the Meiqia chat SDK's client manager: keeps the client details the app sends; there
// is no chat server to send them to.
package com.meiqia.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MQManager {
    private static MQManager instance;
    private final Map<String, String> clientInfo = new HashMap<>();

    public interface OnClientInfoCallback {
        void onSuccess();
    }

    public static synchronized MQManager getInstance(Context context) {
        if (instance == null) {
            instance = new MQManager();
        }
        return instance;
    }

    public void updateClientInfo(Map<String, String> info, OnClientInfoCallback callback) {
        clientInfo.putAll(info);
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
