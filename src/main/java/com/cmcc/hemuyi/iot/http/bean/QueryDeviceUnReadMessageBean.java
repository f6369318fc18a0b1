package com.cmcc.hemuyi.iot.http.bean;

/**
 * Public-field holder for a device id, icon and name plus an integer flag.
 */
public class QueryDeviceUnReadMessageBean {
    public int flag;
    public String deviceId;
    public String deviceIcon;
    public String deviceName;
}
