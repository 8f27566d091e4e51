/*
 * Reads the display width in pixels from the context's resources; the value follows the current
 * orientation.
 */
package com.vallalin.client.UiTools;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
