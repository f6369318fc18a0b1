/*
 * Plain public int fields with no logic; any count not filled in stays 0.
 */
package com.cmcc.hemuyi.iot.http.response;

/** Unread message counts, one per kind asked for in QueryUnReadMessageNumberReq. */
public class QueryUnReadMessageNumberRsp {
    public int deviceMsgNum;
    public int sceneMsgNum;
    public int automateMsgNum;
    public int systemMsgNum;
}
