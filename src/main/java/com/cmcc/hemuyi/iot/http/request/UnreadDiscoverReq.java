/*
 * Builds a request with empty parameters whose service depends on the flag: readDiscoverService
 * when read is true, unreadDiscoverService otherwise.
 */
package com.cmcc.hemuyi.iot.http.request;

public class UnreadDiscoverReq extends AndLinkBaseRequest {


    public UnreadDiscoverReq(boolean read){
        if (read) {
            super.setServiceAndMethod("readDiscoverService", "invoke");
        } else {
            super.setServiceAndMethod("unreadDiscoverService", "invoke");
        }
    }

    public Object parameters = new Object();
}
