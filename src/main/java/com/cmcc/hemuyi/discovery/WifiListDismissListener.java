/*
 * Runs on every dismissal of the list dialog, whether from an item pick, the cancel button or a
 * back press, and turns the fragment's Wi-Fi icon back on.
 */
package com.cmcc.hemuyi.discovery;

import android.content.DialogInterface;

/**
 * The Wi-Fi icon was disabled while the list was open.
 */
class WifiListDismissListener implements DialogInterface.OnDismissListener {
    final AddCameraInputWifiFragment fragment;

    WifiListDismissListener(AddCameraInputWifiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.fragment.wifiIcon.setEnabled(true);
    }
}
