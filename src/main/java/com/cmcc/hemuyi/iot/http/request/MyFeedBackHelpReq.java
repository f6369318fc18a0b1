/*
 * Builds a "queryHelpFeedbackList" request that sends empty parameters with the session token.
 */
package com.cmcc.hemuyi.iot.http.request;

public class MyFeedBackHelpReq extends AndLinkBaseRequest {

    public Object parameters;



    public MyFeedBackHelpReq(){
        parameters = new Object();
        setServiceAndMethod("queryHelpFeedbackList","invoke");
    }
}
