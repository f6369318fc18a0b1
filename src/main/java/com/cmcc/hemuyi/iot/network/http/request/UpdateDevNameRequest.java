/*
 * Builds a rename call for service nmsUpdateDeviceName. The constructor takes the new name first
 * and the device id second.
 */
package com.cmcc.hemuyi.iot.network.http.request;

import com.cmcc.hemuyi.iot.http.request.AndLinkBaseRequest;

public class UpdateDevNameRequest extends AndLinkBaseRequest {

    public UpdateDeviceNameParam parameters;

    public UpdateDevNameRequest(String deviceName, String deviceId) {
        this.parameters = new UpdateDeviceNameParam(deviceName, deviceId);
        this.setServiceAndMethod("nmsUpdateDeviceName","invoke");
    }

    public class UpdateDeviceNameParam {

        public String deviceName;
        public String deviceId;

        /**
         * This constructor is private, yet the enclosing request can still call it, because Java
         * lets an outer class reach a nested class's private members.
         */
        private UpdateDeviceNameParam(String deviceName, String deviceId) {
            this.deviceName = deviceName;
            this.deviceId = deviceId;
        }
    }
}
