/*
 * Builds a "getCustomerDataEncryption" request carrying one msg string; false skips the session
 * token, so the token header is left out.
 */
package com.cmcc.hemuyi.iot.http.request;

public class GetCustomerDatEncryptionReq extends AndLinkBaseRequest {

    public Content parameters = new Content();


    public GetCustomerDatEncryptionReq(String msg){
        parameters.msg = msg;
        setServiceAndMethod("getCustomerDataEncryption","invoke",false);

    }


    public class Content{
        public String msg;
    }
}
