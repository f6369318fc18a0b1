/*
 * Builds a queryUnbindInfo request for one id. Because parameters is initialized before the
 * constructor body runs, setting its id works.
 */
package com.cmcc.hemuyi.iot.http.request;

public class QueryUnbindInfoReq extends AndLinkBaseRequest {
    public QueryUnbindInfoReq(String id){
        this.parameters.id = id;
        setServiceAndMethod("queryUnbindInfo","invoke");
    }

    public DelUnbindInfo parameters = new DelUnbindInfo();

    public class DelUnbindInfo {
        public String id;
    }
}
