/*
 * Builds a queryUnReadMessageNumberService request that carries four status values, one each for
 * device, scene, automate and system messages.
 */
package com.cmcc.hemuyi.iot.http.request;

public class QueryUnReadMessageNumberReq extends AndLinkBaseRequest {
    public QueryUnreadMsgInfo parameters = new QueryUnreadMsgInfo();

    /**
     * The boxed parameters let a caller pass null, which is stored unchanged as a null field,
     * unlike the int arguments of QueryUnReadMessageReq.
     */
    public QueryUnReadMessageNumberReq(Integer deviceMsgStatu, Integer sceneMsgStatu, Integer automateMsgStatu, Integer systemMsgStatu) {
        parameters.deviceMsgStatu = deviceMsgStatu;
        parameters.sceneMsgStatu = sceneMsgStatu;
        parameters.automateMsgStatu = automateMsgStatu;
        parameters.systemMsgStatu = systemMsgStatu;
        setServiceAndMethod("queryUnReadMessageNumberService", "invoke");
    }

    public class QueryUnreadMsgInfo {
        public Integer deviceMsgStatu;
        public Integer sceneMsgStatu;
        public Integer automateMsgStatu;
        public Integer systemMsgStatu;
    }
}
