/*
 * Builds a "queryDeviceUnReadMessageService" request with empty parameters, signed with the
 * session token read at construction.
 */
package com.cmcc.hemuyi.iot.http.request;

public class QueryDeviceUnReadMessageReq extends AndLinkBaseRequest {


    public Object parameters;



    public QueryDeviceUnReadMessageReq(){
        parameters = new Object();

        setServiceAndMethod("queryDeviceUnReadMessageService","invoke");
    }
}
