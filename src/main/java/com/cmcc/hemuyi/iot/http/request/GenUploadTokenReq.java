/*
 * Builds a "genUploadToken" request with an empty parameters object and the session token.
 */
package com.cmcc.hemuyi.iot.http.request;

public class GenUploadTokenReq extends AndLinkBaseRequest {

    public Object parameters = new Object();

    public GenUploadTokenReq(){
        setServiceAndMethod("genUploadToken","invoke");
    }
}
