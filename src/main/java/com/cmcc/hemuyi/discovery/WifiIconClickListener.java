/*
 * Opens the nearby-network list when the Wi-Fi icon is tapped, once the fragment's location
 * permission and service checks pass.
 */
package com.cmcc.hemuyi.discovery;

import android.view.View;

class WifiIconClickListener implements View.OnClickListener {
    final AddCameraInputWifiFragment fragment;

    WifiIconClickListener(AddCameraInputWifiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.checkLocationAndShowWifiList();
    }
}
