/*
 * A mutable holder for one day's entry. getGroupPosition returns the same index field, and
 * setContent writes the same count as setCount.
 */
package com.arcsoft.privarex.calendar;

/** The recordings of one day of the month calendar: the date group's position, date and count. */
public class CalendarEvent {
    /**
     * Stays 0 until set, as does count, and date stays null.
     */
    private int index;
    private String date;
    private int count;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /** Position of the day's date group in the recording list. */
    public int getGroupPosition() {
        return index;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** Sets the number of recordings of the day. */
    public void setContent(int count) {
        this.count = count;
    }
}
