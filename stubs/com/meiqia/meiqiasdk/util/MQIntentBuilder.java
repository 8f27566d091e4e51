// Stand-in for the Meiqia chat SDK: builds the Intent that opens the stand-in chat screen
// (MQChatStandInActivity) with the client's details.
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public class MQIntentBuilder {
    public static final String EXTRA_CLIENT_INFO = "clientInfo";
    private final Intent intent;

    public MQIntentBuilder(Context context) {
        intent = new Intent(context, MQChatStandInActivity.class);
    }

    public MQIntentBuilder setClientInfo(HashMap<String, String> info) {
        intent.putExtra(EXTRA_CLIENT_INFO, info);
        return this;
    }

    public Intent build() {
        return intent;
    }
}
