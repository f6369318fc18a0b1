/*
 * Builds a "queryIndexPopupService" request with empty parameters and the session token.
 */
package com.cmcc.hemuyi.iot.http.request;

public class IndexPopupReq extends AndLinkBaseRequest {

    public Object parameters;


    public IndexPopupReq(){
        parameters = new Object();
        setServiceAndMethod("queryIndexPopupService","invoke");
    }
}
