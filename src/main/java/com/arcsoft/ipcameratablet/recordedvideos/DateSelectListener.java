/*
 * Callback for month changes, event-day clicks and the calendar's week start.
 */
package com.arcsoft.ipcameratablet.recordedvideos;

import android.text.format.Time;

public interface DateSelectListener {
    void onDateSelected(Time time, boolean changeMonth);

    void onEventClick();

    int getFirstDayOfWeek();
}
