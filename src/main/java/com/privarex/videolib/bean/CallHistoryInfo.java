/*
 * Holds one call-history row, as read from the call_history table or built at call end, and
 * formats its start time for the list.
 */
package com.privarex.videolib.bean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One call record (or, in the history tab, the newest call of a number with the count of its
 * calls); a row with isGroupHead set is only a date header.
 */
public class CallHistoryInfo {
    public long id;
    public String phone;
    public String name;
    /**
     * Starts at 1 for a single call; queryLatestPerNumber and addHistoryRecord raise it when they
     * fold several calls of a number into one row.
     */
    public int count = 1;
    public String date;
    public boolean isGroupHead;
    public boolean outgoing;
    public long startMillis;
    /** Display text such as "2分5秒"; a call that never connected has "0秒". */
    public String duration;

    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getCallNumber() { return phone; }
    public boolean isOutgoing() { return outgoing; }
    public String getDuration() { return duration == null ? "0" : duration; }
    /** The outcome of the (newest) call: its duration text, starting with "0" when unanswered. */
    public String getStatus() { return getDuration(); }

    public String getDate() {
        // Computed once from startMillis and then cached, so a date already set is kept even if
        // startMillis changes later.
        if (date == null) date = new SimpleDateFormat("MM月dd日", Locale.CHINA).format(new Date(startMillis));
        return date;
    }

    public String getTime() {
        // Formatted anew on every call, unlike getDate.
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(startMillis));
    }

    public String getStartTime() {
        return getTime();
    }
}
