/*
 * Event carrying one unread count, set at construction and read through getCount.
 */
package com.cmcc.hemuyi.iot.event;

public class SetUnreadEvent {

    public int count = 0;

    public SetUnreadEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
