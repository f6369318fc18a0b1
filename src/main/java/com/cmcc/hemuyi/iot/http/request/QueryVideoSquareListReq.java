/*
 * Builds a queryVideoSquareList request whose parameters is an empty object with no fields.
 */
package com.cmcc.hemuyi.iot.http.request;

public class QueryVideoSquareListReq extends AndLinkBaseRequest {

    public QueryVideoSquareListReq() {
        setServiceAndMethod("queryVideoSquareList", "invoke");
    }

    public Object parameters = new Object();
}
