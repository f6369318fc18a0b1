/*
 * Handles the cancel button of the Wi-Fi list dialog. It closes the shared dialog and leaves the
 * chosen network, name and password field as they were.
 */
package com.cmcc.hemuyi.discovery;

import android.view.View;

class WifiListCancelClickListener implements View.OnClickListener {
    final AddCameraInputWifiFragment fragment;

    WifiListCancelClickListener(AddCameraInputWifiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.dialog.dismiss();
    }
}
