/*
 * Builds an "onoffAutomateService" request with an automation id and an int onoff flag, boxed into
 * the Integer field, signed with the session token.
 */
package com.cmcc.hemuyi.iot.http.request;

public class OnOffAutomateReq extends AndLinkBaseRequest {

    public OnOffAutomateInfo parameters = new OnOffAutomateInfo();


    public OnOffAutomateReq(String automateId,int onoff){
        parameters.automateId = automateId;
        parameters.onoff = onoff;
        setServiceAndMethod("onoffAutomateService","invoke");
    }

    public static class OnOffAutomateInfo{
        public String automateId;

        public Integer onoff;
    }

}
