/*
 * Builds the device-bind call: the constructor wraps serial number, password and phone number in a
 * parameters object and selects service nmsDeviceBind with method invoke through the base class.
 */
package com.cmcc.hemuyi.iot.network.http.request;

import com.cmcc.hemuyi.iot.http.request.AndLinkBaseRequest;

public class DeviceBindRequest extends AndLinkBaseRequest {

    public DeviceBindParam parameters;

    public DeviceBindRequest(String sn ,String password ,String phoneNo) {
        this.parameters = new DeviceBindParam(sn,password, phoneNo);
        this.setServiceAndMethod("nmsDeviceBind","invoke");
    }

    public class DeviceBindParam {
        public String sn;
        public String deviceKey;
        public String phoneNo;

        public DeviceBindParam(String sn, String password, String phoneNo) {
            this.sn = sn;
            // The password argument is stored under deviceKey; AddNetworkPresenter passes it
            // already AES-encrypted and Base64-encoded.
            this.deviceKey = password;
            this.phoneNo = phoneNo;
        }
    }
}
