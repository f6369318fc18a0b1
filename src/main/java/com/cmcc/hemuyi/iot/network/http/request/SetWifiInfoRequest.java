/*
 * Builds a call that sets a device's Wi-Fi name, password and encryption type through service
 * nmsSetWifiInfo. Its fields mirror those of WifiInfoResponse.
 */
package com.cmcc.hemuyi.iot.network.http.request;

import com.cmcc.hemuyi.iot.http.request.AndLinkBaseRequest;

public class SetWifiInfoRequest extends AndLinkBaseRequest {
    public SetWifiInfoParam parameters;
    
    public SetWifiInfoRequest(String sn, String  ssid, String pwd, String encryptType) {
        this.parameters = new SetWifiInfoParam(sn, ssid, pwd, encryptType);
        this.setServiceAndMethod("nmsSetWifiInfo","invoke");
    }
    
    public class SetWifiInfoParam {
        public String sn;
        public String ssid;
        public String pwd;
        public String encryptType;

        /**
         * Unlike the bind request, this stores the password in pwd exactly as passed, with no
         * encryption or encoding.
         */
        public SetWifiInfoParam(String sn, String ssid, String pwd, String encryptType) {
            this.sn = sn;
            this.ssid = ssid;
            this.pwd = pwd;
            this.encryptType = encryptType;
        }
    }
}
