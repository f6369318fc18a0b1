/*
 * Builds a paged request to getDiscoverListImgSafe. Both constructors fill in the page and a
 * default page size of 10, and the chainable setters then adjust the filter fields before the
 * request is sent.
 */
package com.cmcc.hemuyi.iot.http.request;

public class QueryDiscoveryListReq extends AndLinkBaseRequest {

    public DiscoveryListInfo parameters = new DiscoveryListInfo();

    public static final int PAGE_SIZE = 10;

    public QueryDiscoveryListReq() {
        parameters.page = 1;
        parameters.pageSize = PAGE_SIZE;
        setServiceAndMethod("getDiscoverListImgSafe", "invoke");
    }

    public QueryDiscoveryListReq(int page) {
        parameters.page = page;
        parameters.pageSize = PAGE_SIZE;
        setServiceAndMethod("getDiscoverListImgSafe", "invoke");
    }

    /**
     * The boxed fields stay null until they are set, so new QueryDiscoveryListReq(3).setType(2)
     * carries page 3, pageSize 10 and type 2, with exclude and title null.
     */
    public QueryDiscoveryListReq setType(int type) {
        parameters.type = type;
        return this;
    }

    public QueryDiscoveryListReq setExclude(int exclude) {
        parameters.exclude = exclude;
        return this;
    }

    public QueryDiscoveryListReq setPageSize(int pageSize) {
        parameters.pageSize = pageSize;
        return this;
    }

    public static class DiscoveryListInfo {
        public Integer type;
        public String title;
        public Integer exclude;
        public Integer page;
        public Integer pageSize;
    }
}
