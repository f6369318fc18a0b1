/*
 * Both fields are set when the object is made: the message type is fixed to the password request,
 * and the key comes from the caller. The class offers no way to change either.
 */
package com.cmcc.hemuyi.iot.network.bean;

import com.cmcc.hemuyi.iot.network.http.HttpConstance;

/**
 * Asks a device on the local network for its current Wi-Fi password; randomKey makes each request
 * unique.
 */
public class GetWifiPasswordSendData {
    private String msgType = HttpConstance.MSG_GET_DEV_PASSWORD;
    private String randomKey;

    public GetWifiPasswordSendData(String randomKey) {
        this.randomKey = randomKey;
    }
}
