/*
 * Turns the Wi-Fi connection's int address into dotted text.
 */
package com.cmcc.hemuyi.iot.network.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v7.app.AppCompatActivity;

/**
 * The phone's own address on the Wi-Fi network.
 */
public class WifiUtils {

    /**
     * Dotted IPv4 address of this phone on Wi-Fi, or null when it has none.
     */
    public static String getIP(AppCompatActivity activity) {
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager != null ? wifiManager.getConnectionInfo() : null;
        // Zero means no address, as when not connected, and is reported as null.
        if (info == null || info.getIpAddress() == 0) {
            return null;
        }
        int ip = info.getIpAddress();
        // WifiInfo keeps the first octet in the lowest byte, so 0x0101A8C0 becomes 192.168.1.1.
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }
}
