/*
 * Builds a queryUnReadMessageService request that carries status values for device, scene and
 * automate messages.
 */
package com.cmcc.hemuyi.iot.http.request;

public class QueryUnReadMessageReq extends AndLinkBaseRequest {
    public QueryUnreadMsgInfo parameters = new QueryUnreadMsgInfo();

    /**
     * The int arguments are autoboxed into the Integer fields, so none of the three can be null in
     * a request built here.
     */
    public QueryUnReadMessageReq(int deviceMsgStatu, int sceneMsgStatu, int automateMsgStatu) {
        parameters.deviceMsgStatu = deviceMsgStatu;
        parameters.sceneMsgStatu = sceneMsgStatu;
        parameters.automateMsgStatu = automateMsgStatu;
        setServiceAndMethod("queryUnReadMessageService", "invoke");
    }

    public class QueryUnreadMsgInfo {
        public Integer deviceMsgStatu;
        public Integer sceneMsgStatu;
        public Integer automateMsgStatu;
    }
}
