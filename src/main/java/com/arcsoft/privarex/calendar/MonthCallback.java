/*
 * animate chooses whether the move to the new month is shown as an animation.
 */
package com.arcsoft.privarex.calendar;

import android.text.format.Time;

/** Moves a month calendar to the month of the given time. */
public interface MonthCallback {
    void goTo(Time time, boolean animate);
}
