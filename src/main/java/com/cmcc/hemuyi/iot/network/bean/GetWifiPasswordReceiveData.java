/*
 * getPassword returns the stored text unchanged; any decoding or decrypting is left to the caller.
 */
package com.cmcc.hemuyi.iot.network.bean;

/**
 * A device's answer to GetWifiPasswordSendData: the password, AES-encrypted and Base64-encoded.
 */
public class GetWifiPasswordReceiveData {
    private String password;

    public String getPassword() {
        return password;
    }
}
