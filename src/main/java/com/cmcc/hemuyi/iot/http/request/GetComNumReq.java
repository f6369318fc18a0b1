/*
 * Fixes the service name and method in its constructor, leaving nothing for a caller to fill in.
 */
package com.cmcc.hemuyi.iot.http.request;

/**
 * Asks for the number of the user's related packages; the body is the empty object.
 */
public class GetComNumReq extends AndLinkBaseRequest {

    public Object parameters = new Object();

    public GetComNumReq() {
        setServiceAndMethod("getComNumService", "invoke");
    }
}
