/*
 * Serializable, so it can travel as the "device" extra to and from LinkedDevActivity. Only the
 * name can be set, which a confirmed rename does.
 */
package com.cmcc.hemuyi.iot.network.bean;

import java.io.Serializable;

/**
 * A client (phone, computer ...) connected to a network device.
 */
public class LinkedDevice implements Serializable {
    private String mac;
    private String ip;
    private String deviceName;

    public String getMac() {
        return mac;
    }

    public String getIp() {
        return ip;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
