/*
 * A plain mutable holder with the same three values as CalendarEvent. Nothing is checked, so index
 * and count stay 0 and date stays null until set.
 */
package com.arcsoft.privarex.calendar;

/** The number of recorded files of one date, and the date's position in the date list. */
public class DateFileCount {
    private String date;
    private int index;
    private int count;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
