/*
 * Holds one static time zone, zone label, date pattern and 12/24-hour choice, all set through the
 * setters. Every format method builds a new SimpleDateFormat from them under the class lock. Until
 * a setter runs, the phone's default zone, "yyyy-MM-dd" and 24-hour time apply. The variants
 * ending in Zone append the zone label only when one was set.
 */
package com.arcsoft.privarex.utils;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats times in the time zone of the camera being viewed, set by setTimeZoneAndFormat.
 */
public class DateUtils2 {
    private static TimeZone timeZone = TimeZone.getDefault();
    private static String timeZoneName = "";
    private static String datePattern = "yyyy-MM-dd";
    private static boolean use24Hour = true;

    public static synchronized void setTimeZone(TimeZone zone) {
        // A null zone falls back to the phone's zone instead of leaving none.
        timeZone = zone != null ? zone : TimeZone.getDefault();
    }

    public static synchronized void setTimeZoneAndFormat(TimeZone zone, String zoneName, DateFormat dateFormat) {
        setTimeZone(zone);
        timeZoneName = zoneName != null ? zoneName : "";
        // Only a SimpleDateFormat has a pattern to take; any other format, or null, keeps the
        // current pattern. This overload leaves the hour choice unchanged.
        if (dateFormat instanceof SimpleDateFormat)
            datePattern = ((SimpleDateFormat) dateFormat).toPattern();
    }

    public static synchronized void setTimeZoneAndFormat(TimeZone zone, String zoneName, boolean is24Hour) {
        setTimeZone(zone);
        timeZoneName = zoneName != null ? zoneName : "";
        use24Hour = is24Hour;
    }

    private static synchronized String format(String pattern, long millis) {
        // A new instance is made on each call, because SimpleDateFormat is not thread-safe and the
        // zone can change between calls.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        sdf.setTimeZone(timeZone);
        return sdf.format(new Date(millis));
    }

    private static String timePattern() {
        // For example, a quarter past two in the afternoon prints as "14:15:00" in 24-hour mode,
        // or as "02:15:00" plus the locale's PM marker otherwise.
        return use24Hour ? "HH:mm:ss" : "hh:mm:ss a";
    }

    public static String formatDate(Context context, long millis) {
        return format(datePattern, millis);
    }

    public static String formatTime(Context context, long millis) {
        return format(timePattern(), millis);
    }

    /**
     * Date and time, separated by a space.
     */
    public static String formatDateTime(Context context, long millis) {
        return format(datePattern + " " + timePattern(), millis);
    }

    public static String formatDateTimeZone(Context context, long millis) {
        String text = formatDateTime(context, millis);
        return timeZoneName.length() == 0 ? text : text + " " + timeZoneName;
    }

    /** Midnight starting the day of the given time, in the camera's zone. */
    public static synchronized Long startOfDay(Long millis) {
        // The Calendar uses the camera's zone, so the midnight found is the camera's, not the
        // phone's. Unboxing a null argument throws.
        java.util.Calendar c = java.util.Calendar.getInstance(timeZone);
        c.setTimeInMillis(millis);
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** The last millisecond of the day of the given time, in the camera's zone. */
    public static Long endOfDay(Long millis) {
        // Adds a fixed 86,400,000 ms and subtracts 1; for example, a start of 0 gives 86,399,999.
        return startOfDay(millis) + 86400000L - 1;
    }

    /** A clip file name from a time: no characters that file names forbid. */
    public static String formatFileName(Context context, long millis) {
        // A fixed pattern that ignores the hour choice: digits around one underscore, in the
        // camera's zone, so the names sort in time order.
        return format("yyyyMMdd_HHmmss", millis);
    }

    /** Time and date, separated by a space. */
    public static String formatTimeDate(Context context, long millis) {
        return format(timePattern() + " " + datePattern, millis);
    }

    /** The date and the hour the time falls in, e.g. a section key of the events page. */
    public static String formatHourDate(Context context, long millis) {
        // The minutes are a literal 00, so every time within the same hour gives the same key.
        return format(datePattern + (use24Hour ? " HH:00" : " hh:00 a"), millis);
    }

    public static String formatHourDateZone(Context context, long millis) {
        String text = formatHourDate(context, millis);
        return timeZoneName.length() == 0 ? text : text + " " + timeZoneName;
    }

    public static String formatDateZone(Context context, long millis) {
        String text = formatDate(context, millis);
        return timeZoneName.length() == 0 ? text : text + " " + timeZoneName;
    }
}
