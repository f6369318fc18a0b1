/*
 * Builds a queryUnbindApplisService request for one page of results from a page number and a page
 * size; both values are autoboxed and are never null.
 */
package com.cmcc.hemuyi.iot.http.request;

public class QueryUnbindApplistReq extends AndLinkBaseRequest {

    public QueryUnbindApplisInfo parameters = new QueryUnbindApplisInfo();

    public QueryUnbindApplistReq(int page,int pageSize){

        parameters.page = page;
        parameters.pageSize = pageSize;
        setServiceAndMethod("queryUnbindApplisService","invoke");
    }

    public class QueryUnbindApplisInfo{
        public Integer page;
        public Integer pageSize;
    }

}
