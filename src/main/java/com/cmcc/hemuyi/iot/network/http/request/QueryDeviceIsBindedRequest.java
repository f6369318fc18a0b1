/*
 * Builds a bind-status query for one serial number through service nmsQueryDeviceIsbinded.
 * AddNetworkPresenter.queryDevIsBinded sends it and reads the flag from QueryDeviceIsBindResponse.
 */
package com.cmcc.hemuyi.iot.network.http.request;

import com.cmcc.hemuyi.iot.http.request.AndLinkBaseRequest;

public class QueryDeviceIsBindedRequest extends AndLinkBaseRequest {

    public QueryDeviceIsBindedParam parameters;

    public QueryDeviceIsBindedRequest(String sn) {
        this.parameters = new QueryDeviceIsBindedParam(sn);
        this.setServiceAndMethod("nmsQueryDeviceIsbinded","invoke");
    }

    public class QueryDeviceIsBindedParam {

        public String sn;

        public QueryDeviceIsBindedParam(String sn) {
            this.sn = sn;
        }
    }
}
