/*
 * Builds a queryNoticeService request whose constructor copies a device id, a notice type, a
 * notice id and paging values into the parameters object.
 */
package com.cmcc.hemuyi.iot.http.request;

public class QueryNoticeReq extends AndLinkBaseRequest {
    public QueryNoticeInfo parameters = new QueryNoticeInfo();

    public class QueryNoticeInfo {
        public String type;
        public Integer pageSize;
        public String deviceId;
        public Integer page;
        public String noticeId;
    }

    /**
     * page and pageSize are autoboxed, so they are never null, while the three strings are stored
     * exactly as given, including null.
     */
    public QueryNoticeReq(String deviceId, String type, String noticeId, int page, int pageSize) {
        parameters.deviceId = deviceId;
        parameters.type = type;
        parameters.noticeId = noticeId;
        parameters.page = page;
        parameters.pageSize = pageSize;
        setServiceAndMethod("queryNoticeService", "invoke");
    }
}
