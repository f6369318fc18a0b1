/*
 * Makes the linked word in the 5 GHz hint open the system Wi-Fi settings screen, started from the
 * fragment that shows the hint.
 */
package com.cmcc.hemuyi.discovery;

import android.content.Intent;
import android.provider.Settings;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * "Change" in the 5 GHz hint opens the system Wi-Fi settings.
 */
class Change5gClickSpan extends ClickableSpan {
    final AddCameraInputWifiFragment fragment;

    Change5gClickSpan(AddCameraInputWifiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View widget) {
        this.fragment.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }
}
