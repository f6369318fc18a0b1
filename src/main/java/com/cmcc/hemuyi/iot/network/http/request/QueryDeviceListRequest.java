/*
 * Builds a paged device-list query for service nmsQueryDeviceService. Both constructors set the
 * same service and differ only in whether page and page size are supplied.
 */
package com.cmcc.hemuyi.iot.network.http.request;

import com.cmcc.hemuyi.iot.http.request.AndLinkBaseRequest;

public class QueryDeviceListRequest extends AndLinkBaseRequest {

    public QueryDeviceListParam parameters;

    public QueryDeviceListRequest(int page, int pageSize) {
        this.parameters = new QueryDeviceListParam(page, pageSize);
        this.setServiceAndMethod("nmsQueryDeviceService","invoke");
    }

    public QueryDeviceListRequest() {
        this.parameters = new QueryDeviceListParam();
        this.setServiceAndMethod("nmsQueryDeviceService","invoke");
    }

    public class QueryDeviceListParam {

        /**
         * These are the defaults the no-argument constructor keeps: page 1, with up to 1000
         * entries per page.
         */
        public int page = 1;
        public int pageSize = 1000;
        
        /**
         * The given values replace the defaults as they are, with no range check on zero or
         * negative numbers.
         */
        public QueryDeviceListParam(int page, int pageSize) {
            this.page = page;
            this.pageSize = pageSize;
        }
        
        public QueryDeviceListParam() {}
    }
}
