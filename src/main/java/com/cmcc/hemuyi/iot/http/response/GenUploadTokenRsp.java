/*
 * Has a single public field, read directly with no getter.
 */
package com.cmcc.hemuyi.iot.http.response;

/** Token for uploads to the file server. */
public class GenUploadTokenRsp {
    public String token;
}
