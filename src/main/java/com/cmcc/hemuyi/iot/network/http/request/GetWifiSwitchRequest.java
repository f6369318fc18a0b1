/*
 * Builds a call that asks for the Wi-Fi switch state of the device with the given serial number,
 * using service nmsGetWifiSwitch and method invoke.
 */
package com.cmcc.hemuyi.iot.network.http.request;

import com.cmcc.hemuyi.iot.http.request.AndLinkBaseRequest;

public class GetWifiSwitchRequest extends AndLinkBaseRequest {
    public GetWifiSwitchParam parameters;

    public GetWifiSwitchRequest(String sn) {
        this.parameters = new GetWifiSwitchParam(sn);
        this.setServiceAndMethod("nmsGetWifiSwitch","invoke");
    }

    public class GetWifiSwitchParam {
        public String sn;

        public GetWifiSwitchParam(String sn) {
            this.sn = sn;
        }
    }
}
