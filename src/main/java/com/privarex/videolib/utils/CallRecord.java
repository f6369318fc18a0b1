/*
 * A plain mutable holder for one call: the session fills it through the setters and the two public
 * fields, and toString prints every field except startTime.
 */
package com.privarex.videolib.utils;

/**
 * One finished call as the call session builds it. Before formatting, date and time label hold the
 * start as epoch milliseconds and the duration holds milliseconds.
 */
public class CallRecord {
    /**
     * Public and written directly, unlike the private fields; startTime is the one field toString
     * leaves out.
     */
    public long startTime;
    public int type;
    private String date;
    private String timeLabel;
    private String peer;
    private String duration;
    private boolean outgoing;

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    /**
     * Reads back the timeLabel field that setTimeLabel stores.
     */
    public String getStartMillis() { return timeLabel; }
    public void setTimeLabel(String timeLabel) { this.timeLabel = timeLabel; }
    public String getPeerAddress() { return peer; }
    public void setPeer(String peer) { this.peer = peer; }
    public String getDuration() { return duration; }
    public void setDuration(String duration) { this.duration = duration; }
    public boolean isOutgoing() { return outgoing; }
    public void setOutgoing(boolean outgoing) { this.outgoing = outgoing; }

    @Override
    public String toString() {
        return "CallRecord{type=" + type + ", date=" + date + ", time=" + timeLabel + ", peer=" + peer
                + ", duration=" + duration + ", outgoing=" + outgoing + "}";
    }
}
