/*
 * Formats dates with the platform's DateUtils.
 */
package com.arcsoft.privarex.calendar;

import android.content.Context;
import android.text.format.DateUtils;
import android.text.format.Time;

/** Texts of the month calendar. */
public class CalendarFormatter {

    /** The title of the month that contains the given time, e.g. "March 2017". */
    public static String formatTitle(Context context, Time time) {
        // toMillis(true) ignores the Time's DST flag. Start and end are the same instant, and the
        // flags drop the day so that only month and year show.
        long millis = time.toMillis(true);
        return DateUtils.formatDateRange(context, millis, millis,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_YEAR);
    }
}
