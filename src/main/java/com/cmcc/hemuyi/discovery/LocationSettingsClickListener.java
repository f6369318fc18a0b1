/*
 * Closes the fragment's location dialog first, then opens the system location settings for a
 * result.
 */
package com.cmcc.hemuyi.discovery;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * Opens the location settings; the fragment shows the Wi-Fi list when they come back on.
 */
class LocationSettingsClickListener implements View.OnClickListener {
    final AddCameraInputWifiFragment fragment;

    LocationSettingsClickListener(AddCameraInputWifiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.dialog.dismiss();
        // The result returns to the fragment's onActivityResult under request code 1.
        this.fragment.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1);
    }
}
