/*
 * Holds a boxed status, so getThumbUpStatus returns null when the answer omits it.
 */
package com.cmcc.hemuyi.iot.http.response;

/** Answer to a like on a discovery item: the new like status. */
public class DiscoveryOperatorRsp {
    private Integer thumbUpStatus;

    public Integer getThumbUpStatus() {
        return thumbUpStatus;
    }
}
