/*
 * Builds a "playVideoAmount" request for one video id; the explicit true takes the session token,
 * as the two-argument form would.
 */
package com.cmcc.hemuyi.iot.http.request;

public class GetPlayVideoAmountReq  extends AndLinkBaseRequest {

    public RequestInfo parameters = new RequestInfo();

    /**
     * 视频id
     * @param id
     */
    public GetPlayVideoAmountReq(String id){

        parameters.id = id;
        setServiceAndMethod("playVideoAmount","invoke",true);
    }

    public class RequestInfo{

        public String id;
    }
}
