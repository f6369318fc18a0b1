/*
 * Formats times with a new SimpleDateFormat per call, in the device's default locale and time
 * zone, so no formatter is shared between threads.
 */
package com.cmcc.hemuyi.iot.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting for list times and request timestamps.
 */
public class DateUtil {
    public static final String HOUR_MINUTE = "HH:mm";
    public static final String MONTH_MINUTE = "MM-dd HH:mm";
    public static final String YEAR_MINUTE = "yyyy-MM-dd HH:mm";
    /**
     * Fourteen digits with no separators, down to the second.
     */
    private static final String TIMESTAMP = "yyyyMMddHHmmss";

    public static String getDateString(long time, String format) {
        return getDateString(new Date(time), format);
    }

    public static String getDateString(Date date, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    public static String getTimestampString() {
        return getDateString(System.currentTimeMillis(), TIMESTAMP);
    }
}
