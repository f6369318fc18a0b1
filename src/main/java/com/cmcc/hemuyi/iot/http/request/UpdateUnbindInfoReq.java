/*
 * Builds an updateUnbindService request whose parameters fields start as null; the caller fills
 * them through the public fields.
 */
package com.cmcc.hemuyi.iot.http.request;

public class UpdateUnbindInfoReq extends AndLinkBaseRequest {
    public UpdateUnbindInfoReq(){
        setServiceAndMethod("updateUnbindService","invoke");
    }

    public UpdateUnbindInfo parameters = new UpdateUnbindInfo();

    public class UpdateUnbindInfo{
        public String name;
        public String mac;
        public String macImg;
        public String idCardFront;
        public String idCardBack;
        public String id;
    }
}
