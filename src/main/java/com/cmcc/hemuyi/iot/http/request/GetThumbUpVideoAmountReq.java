/*
 * Builds a "thumbUpVideoAmount" request for one video id, reading the session token into the sign
 * header at construction.
 */
package com.cmcc.hemuyi.iot.http.request;

public class GetThumbUpVideoAmountReq extends AndLinkBaseRequest {

    public RequestInfo parameters = new RequestInfo();

    /**
     * 视频id
     * @param id
     */
    public GetThumbUpVideoAmountReq(String id){
        parameters.id = id;
        setServiceAndMethod("thumbUpVideoAmount","invoke",true);
    }

    public class RequestInfo{

        public String id;
    }
}
