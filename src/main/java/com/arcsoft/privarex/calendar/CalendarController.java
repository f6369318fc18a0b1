package com.arcsoft.privarex.calendar;

/** The calendar a month view belongs to: it switches months and knows the week's first day. */
public interface CalendarController extends MonthCallback {
    /** First day of the week, as a {@link java.util.Calendar} day constant. */
    int getFirstDayOfWeek();
}
