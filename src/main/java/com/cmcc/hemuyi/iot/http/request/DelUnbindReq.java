/*
 * Builds a "delUnbindService" request whose only parameter is the unbind application id; the
 * session token is attached by setServiceAndMethod.
 */
package com.cmcc.hemuyi.iot.http.request;

public class DelUnbindReq extends AndLinkBaseRequest {

    public DelUnbindInfo parameters = new DelUnbindInfo();



    public DelUnbindReq(String unbindId){
        parameters.unbindId = unbindId;
        setServiceAndMethod("delUnbindService","invoke");
    }

    public class DelUnbindInfo{
        //解绑申请id
        public String unbindId;

    }
}
