/*
 * Lets a month-view popup act as the month views' navigator. The week start comes from the popup's
 * first day of week, and opening events dismisses the popup.
 */
package com.arcsoft.ipcameratablet.recordedvideos;

import com.arcsoft.ipcameratablet.ui.MonthView;

/**
 * A popup that hosts month views: the views take their week start from it, and opening a day's
 * events closes it.
 */
public interface Dismissible extends MonthView.MonthNavigator {
    void dismiss();

    int getFirstDayOfWeek();

    @Override
    default int getWeekStartDay() {
        return getFirstDayOfWeek();
    }

    @Override
    default void onEventsOpened() {
        dismiss();
    }
}
