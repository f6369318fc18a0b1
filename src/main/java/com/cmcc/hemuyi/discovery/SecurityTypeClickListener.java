/*
 * Opens the fragment's security-type dialog when the security row is tapped, replacing any dialog
 * the fragment has open.
 */
package com.cmcc.hemuyi.discovery;

import android.view.View;

class SecurityTypeClickListener implements View.OnClickListener {
    final AddCameraInputWifiFragment fragment;

    SecurityTypeClickListener(AddCameraInputWifiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.showSecurityDialog();
    }
}
