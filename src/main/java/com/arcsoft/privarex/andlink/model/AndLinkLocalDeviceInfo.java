/*
 * Describes a device found on the local network, built from its JSON reply together with the
 * address and port it answered from. parse builds one from the reply body, and mac2SrcId turns a
 * MAC address into a source id string.
 */
package com.arcsoft.privarex.andlink.model;

import android.text.TextUtils;

import java.net.InetAddress;

import org.json.JSONException;
import org.json.JSONObject;

public class AndLinkLocalDeviceInfo {
    public static final String DEVICE_TYPE_HUB = "hub";
    public static final String DEVICE_TYPE_CAMERA = "camera";
    public static final String DEVICE_TYPE_GATEWAY = "GATEWAY";

    public static final String DEVICE_PROTOCOL_HTTP = "HTTP";
    public static final String DEVICE_PROTOCOL_HTTPS = "HTTPS";
    public static final String DEVICE_PROTOCOL_HTTPS_HTTP = "HTTPS,HTTP";

    /**
     * Values of registerStatus as read from the "regStatus" key.
     */
    public static final int DEVICE_STATUS_REGISTERED = 1;
    public static final int DEVICE_STATUS_UNREGISTERED = 0;

    private String mac;
    private int registerStatus; // 0 not registered; 1 registered
    private String protocol; // target device supported protocol: HTTP/HTTPS

    private String deviceType;
    private String deviceId;

    private InetAddress inetAddress;
    private int port;

    public AndLinkLocalDeviceInfo() {
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }

    public void setRegisterStatus(int registerStatus) {
        this.registerStatus = registerStatus;
    }

    public int getRegisterStatus() {
        return registerStatus;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setInetAddress(InetAddress inetAddress) {
        this.inetAddress = inetAddress;
    }

    public InetAddress getInetAddress() {
        return inetAddress;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Returns null for a null or empty body and for a body that is not a JSON object. Otherwise
     * every field is set. Missing keys are read as "" for strings and 0 for regStatus, and 0
     * equals DEVICE_STATUS_UNREGISTERED.
     */
    public static AndLinkLocalDeviceInfo parse(String responseBody, InetAddress inetAddress, int port) {
        AndLinkLocalDeviceInfo deviceInfo = null;
        if (!TextUtils.isEmpty(responseBody)) {
            deviceInfo = new AndLinkLocalDeviceInfo();
            try {
                JSONObject object = new JSONObject(responseBody);
                // The address and port come from the caller, not the body. They are set only after
                // the body has parsed as JSON.
                deviceInfo.setInetAddress(inetAddress);
                deviceInfo.setPort(port);
                deviceInfo.setMac(object.optString("mac"));
                deviceInfo.setRegisterStatus(object.optInt("regStatus"));
                deviceInfo.setProtocol(object.optString("protocol"));
                deviceInfo.setDeviceType(object.optString("deviceType"));
                deviceInfo.setDeviceId(object.optString("deviceId"));
            } catch (JSONException e) {
                e.printStackTrace();
                // Drops the partly built object so that a parse failure is reported as null rather
                // than as an empty record.
                deviceInfo = null;
            }
        }

        return deviceInfo;
    }

    public static String mac2SrcId(String mac) {
        String srcId = "";
        if (!TextUtils.isEmpty(mac)) {
            // Colons are removed and the fixed prefix is added, so "AA:BB:CC" becomes
            // "xxxxS_AABBCC". A null or empty MAC gives an empty string.
            mac = mac.replace(":", "");
            srcId = "xxxxS_" + mac;
        }
        return srcId;
    }
}
