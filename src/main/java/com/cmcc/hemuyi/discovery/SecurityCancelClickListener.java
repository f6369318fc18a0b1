/*
 * Handles the cancel button of the security-type dialog. It puts previousSecurityText back into
 * the security-type field and closes the shared dialog, leaving wifiSecurity unchanged.
 */
package com.cmcc.hemuyi.discovery;

import android.view.View;

class SecurityCancelClickListener implements View.OnClickListener {
    final AddCameraInputWifiFragment fragment;

    SecurityCancelClickListener(AddCameraInputWifiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.securityTypeText.setText(this.fragment.previousSecurityText);
        this.fragment.dialog.dismiss();
    }
}
