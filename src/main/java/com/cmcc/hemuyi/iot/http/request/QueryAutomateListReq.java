/*
 * The constructor fills the parameters object and names the service, so a caller supplies all four
 * values at once.
 */
package com.cmcc.hemuyi.iot.http.request;

/**
 * Paged query of the user's automations; an automation id (with its type) narrows it to that one.
 */
public class QueryAutomateListReq extends AndLinkBaseRequest {
    public QueryAutomateListInfo parameters = new QueryAutomateListInfo();

    public QueryAutomateListReq(String automateId, String type, int page, int pageSize) {
        parameters.automateId = automateId;
        parameters.type = type;
        parameters.page = page;
        parameters.pageSize = pageSize;
        setServiceAndMethod("queryAutomateService", "invoke");
    }

    public class QueryAutomateListInfo {
        public String automateId;
        public String type;
        /**
         * Boxed, but the constructor takes int, so page and pageSize are always set by this class.
         */
        public Integer page;
        public Integer pageSize;
    }
}
