/*
 * Builds a "deleteAutomateService" request with one automation id, signed with the session token
 * taken at construction.
 */
package com.cmcc.hemuyi.iot.http.request;

public class DeleteAutomateReq extends AndLinkBaseRequest {

    public DeleteAutomateInfo parameters = new DeleteAutomateInfo();


    public DeleteAutomateReq(String automateId){
        parameters.automateId = automateId;
        setServiceAndMethod("deleteAutomateService","invoke");
    }

    public static class DeleteAutomateInfo{
        public String automateId;
    }

}
