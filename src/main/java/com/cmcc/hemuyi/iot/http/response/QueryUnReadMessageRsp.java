/*
 * Public int fields only, each 0 until filled; nothing in this class reads or interprets them.
 */
package com.cmcc.hemuyi.iot.http.response;

/**
 * Unread state of the messages: flag for all of them, then one status per kind asked for in
 * QueryUnReadMessageReq.
 */
public class QueryUnReadMessageRsp {
    public int flag;
    public int deviceMsgStatu;
    public int sceneMsgStatu;
    public int automateMsgStatu;
}
