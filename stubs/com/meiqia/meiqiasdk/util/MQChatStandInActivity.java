// Stand-in for the Meiqia chat SDK's conversation screen: there is no chat service here, so it
// shows the client's details it was given and says that no agent can be reached.
package com.meiqia.meiqiasdk.util;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Map;

public class MQChatStandInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder sb = new StringBuilder("在线客服\n\n");
        Object info = getIntent().getSerializableExtra(MQIntentBuilder.EXTRA_CLIENT_INFO);
        if (info instanceof Map) {
            for (Object e : ((Map<?, ?>) info).entrySet()) {
                Map.Entry<?, ?> en = (Map.Entry<?, ?>) e;
                sb.append(en.getKey()).append("：").append(en.getValue()).append('\n');
            }
        }
        sb.append("\n客服暂时无法连接");
        TextView tv = new TextView(this);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setText(sb);
        setContentView(tv);
    }
}
