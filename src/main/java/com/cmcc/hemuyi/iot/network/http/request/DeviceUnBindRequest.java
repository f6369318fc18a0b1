/*
 * Builds an unbind call that carries only the device serial number and targets service
 * nmsDeviceUnBind with method invoke.
 */
package com.cmcc.hemuyi.iot.network.http.request;

import com.cmcc.hemuyi.iot.http.request.AndLinkBaseRequest;

public class DeviceUnBindRequest extends AndLinkBaseRequest {
    public DeviceUnBindParam parameters;

    public DeviceUnBindRequest(String sn) {
        this.parameters = new DeviceUnBindParam(sn);
        this.setServiceAndMethod("nmsDeviceUnBind","invoke");
    }

    public class DeviceUnBindParam {
        public String sn;
        public DeviceUnBindParam(String sn) {
            this.sn = sn;
        }
    }
}
