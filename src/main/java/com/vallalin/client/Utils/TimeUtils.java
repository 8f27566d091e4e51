/*
 * Formats dates with SimpleDateFormat in the device's default time zone and locale.
 */
package com.vallalin.client.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具
 */
public class TimeUtils {

    /**
     * 当前日期，格式 yyyy-MM-dd
     */
    public static String getStringDateShort() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * 把秒数按 pattern 格式化
     */
    public static String formatData(String pattern, long seconds) {
        // Seconds are converted to milliseconds: 86400 is one day after the epoch.
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000L));
    }
}
