/*
 * Builds an upgrade call keyed by device id rather than serial number, targeting service
 * nmsDeviceUpgrade with method invoke.
 */
package com.cmcc.hemuyi.iot.network.http.request;

import com.cmcc.hemuyi.iot.http.request.AndLinkBaseRequest;

public class DeviceUpgradeRequest extends AndLinkBaseRequest {
    public DeviceUpgradeParam parameters;

    public DeviceUpgradeRequest(String deviceId) {
        this.parameters = new DeviceUpgradeParam(deviceId);
        this.setServiceAndMethod("nmsDeviceUpgrade","invoke");
    }

    /**
     * This is an inner, non-static class, so each instance keeps a reference to its enclosing
     * request.
     */
    public class DeviceUpgradeParam {
        public String deviceId;
        public DeviceUpgradeParam(String deviceId) {
            this.deviceId = deviceId;
        }
    }
}
