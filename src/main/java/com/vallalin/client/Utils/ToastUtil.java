/*
 * Shows short toasts with a custom layout and keeps at most one toast in the static field at a
 * time. A static tag picks the style: 0 uses the normal layout and 1 uses the failure layout.
 * setTag changes the tag and reset restores it. Each show call cancels the previous toast before
 * building a new one, and cancelToast dismisses the current toast.
 */
package com.vallalin.client.Utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.vallalin.client.R;

/**
 * Toast工具
 */

public class ToastUtil {


    public static void setTag(int tag) {
        ToastUtil.tag = tag;
    }

    /**
     * Read by both show methods. The tag persists across calls, and any value other than 0 or 1
     * makes them show nothing.
     */
    private static int tag = 0;
    private static Toast toast = null;

    //防止非法创建
    private ToastUtil() {
    }

    public static void show(Context context, String msg) {
        if (tag == 0) {
            showToast(context, msg, R.layout.layout_toast, R.id.textView_toast);
        } else if (tag == 1) {
            showToast(context, msg, R.layout.layout_toast_failed, R.id.textView_toast_error);
        }

    }

    public static void show(Context context, int txt) {
        if (tag == 0) {
            showToast(context, context.getResources().getText(txt).toString(), R.layout.layout_toast, R.id.textView_toast);
        } else if (tag == 1) {
            showToast(context, context.getResources().getText(txt).toString(), R.layout.layout_toast_failed, R.id.textView_toast_error);

        }

    }

    public static void reset() {
        tag = 0;
    }

    /**
     * Cancelling first means a new message replaces the visible one instead of waiting behind it.
     * The inflated layout must contain a TextView with the id textId.
     */
    public static void showToast(Context context, String msg, int resId, int textId) {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        toast = new Toast(context);

        LayoutInflater inflate = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflate.inflate(resId, null);
        TextView tv = (TextView) layout.findViewById(textId);
        tv.setText(msg);
        toast.setView(layout);

        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();

    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }

    }
}
