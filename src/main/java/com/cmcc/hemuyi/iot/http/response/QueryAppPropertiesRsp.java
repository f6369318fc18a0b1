package com.cmcc.hemuyi.iot.http.response;

/** One property of the app's settings on the platform. */
public class QueryAppPropertiesRsp {
}
