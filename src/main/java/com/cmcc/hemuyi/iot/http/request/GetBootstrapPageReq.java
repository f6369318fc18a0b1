/*
 * Builds a "getLoadingService" request with empty parameters and, because of false, no session
 * token.
 */
package com.cmcc.hemuyi.iot.http.request;

public class GetBootstrapPageReq extends AndLinkBaseRequest {

    public Object parameters = new Object();

    public GetBootstrapPageReq(){
        setServiceAndMethod("getLoadingService","invoke",false);
    }
}
