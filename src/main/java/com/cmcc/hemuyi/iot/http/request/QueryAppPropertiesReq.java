/*
 * Builds a "queryAppPropertiesInfo" request with empty parameters and no session token.
 */
package com.cmcc.hemuyi.iot.http.request;

public class QueryAppPropertiesReq extends AndLinkBaseRequest {
    public Object parameters;

    public QueryAppPropertiesReq() {
        parameters = new Object();
        setServiceAndMethod("queryAppPropertiesInfo","invoke",false);
    }
}
