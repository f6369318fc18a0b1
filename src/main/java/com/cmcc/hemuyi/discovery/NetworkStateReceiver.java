/*
 * Hands every broadcast it is registered for to its fragment's refreshWifiInfo, without reading
 * the intent's action or extras.
 */
package com.cmcc.hemuyi.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the Wi-Fi name, 5 GHz mark and password field when the network changes.
 */
class NetworkStateReceiver extends BroadcastReceiver {
    /**
     * The fragment whose Wi-Fi views get refreshed; set once in the constructor.
     */
    final AddCameraInputWifiFragment fragment;

    NetworkStateReceiver(AddCameraInputWifiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.fragment.refreshWifiInfo();
    }
}
