/*
 * Carries only the message type given when it is made; AddNetworkActivity.scan sends one to the
 * broadcast address.
 */
package com.cmcc.hemuyi.iot.network.bean;

/**
 * The UDP message sent to find network devices on the local network (msgType
 * HttpConstance.MSG_DEV_SCAN); the devices answer with a UdpScanReceiveData.
 */
public class UdpScanSendData {
    private String msgType;

    public UdpScanSendData(String msgType) {
        this.msgType = msgType;
    }
}
