/*
 * Builds a loading dialog from a fixed layout with the given message and theme.
 */
package com.vallalin.client.Utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.vallalin.client.R;

/**
 * 加载中对话框：转圈加提示文字
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, String message, int theme) {
        super(context, theme);
        // The layout must be set before the message TextView can be looked up.
        setContentView(R.layout.customdialog);
        ((TextView) findViewById(R.id.tv_customdialog_message)).setText(message);
        // Outside taps do nothing, but the dialog can still be cancelled with the back key.
        setCanceledOnTouchOutside(false);
    }
}
