/*
 * Holds a device's Wi-Fi settings, the same four fields that SetWifiInfoRequest sends.
 */
package com.cmcc.hemuyi.iot.network.http.response;

public class WifiInfoResponse {

    public String sn;
    public String ssid;
    public String pwd;
    public String encryptType;
}
