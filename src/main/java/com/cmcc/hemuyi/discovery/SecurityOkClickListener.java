/*
 * Handles the OK button of the security-type dialog. It turns the label now in the security-type
 * field into a value through getSecurityType, stores it in wifiSecurity, then closes the shared
 * dialog.
 */
package com.cmcc.hemuyi.discovery;

import android.view.View;

class SecurityOkClickListener implements View.OnClickListener {
    final AddCameraInputWifiFragment fragment;

    SecurityOkClickListener(AddCameraInputWifiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.wifiSecurity = this.fragment.getSecurityType(this.fragment.securityTypeText.getText().toString());
        this.fragment.dialog.dismiss();
    }
}
