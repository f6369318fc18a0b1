package com.cmcc.hemuyi.iot.http.response;

/** The user's unbind application. */
public class QueryUnBindInfoRsp {
}
