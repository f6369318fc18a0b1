/*
 * Builds a single-device query keyed by device id. Although its parameter class is named
 * QueryDeviceListParam, it targets service nmsQueryDeviceList, not the nmsQueryDeviceService used
 * by QueryDeviceListRequest.
 */
package com.cmcc.hemuyi.iot.network.http.request;

import com.cmcc.hemuyi.iot.http.request.AndLinkBaseRequest;

public class QueryDevInfoRequest extends AndLinkBaseRequest {

    public QueryDeviceListParam parameters;

    public QueryDevInfoRequest(String deviceId) {
        this.parameters = new QueryDeviceListParam(deviceId);
        this.setServiceAndMethod("nmsQueryDeviceList","invoke");
    }

    public class QueryDeviceListParam {

        public String deviceId;

        public QueryDeviceListParam(String deviceId) {
            this.deviceId = deviceId;
        }
    }
}
