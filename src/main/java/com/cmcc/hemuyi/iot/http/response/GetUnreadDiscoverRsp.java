/*
 * Read-only count; it stays 0 when the answer omits it.
 */
package com.cmcc.hemuyi.iot.http.response;

/** Number of discovery items the user has not read. */
public class GetUnreadDiscoverRsp {
    private int unreadCount;

    public int getUnreadCount() {
        return unreadCount;
    }
}
