/*
 * Builds a call that asks for the Wi-Fi settings of the device with the given serial number, using
 * service nmsGetWifiInfo and method invoke.
 */
package com.cmcc.hemuyi.iot.network.http.request;

import com.cmcc.hemuyi.iot.http.request.AndLinkBaseRequest;

public class GetWifiInfoRequest extends AndLinkBaseRequest {
    public GetWifiInfoParam parameters;

    public GetWifiInfoRequest(String sn) {
        this.parameters = new GetWifiInfoParam(sn);
        this.setServiceAndMethod("nmsGetWifiInfo", "invoke");
    }

    public class GetWifiInfoParam {
        public String sn;

        public GetWifiInfoParam(String sn) {
            this.sn = sn;
        }
    }
}
