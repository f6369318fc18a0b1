/*
 * Watches the Wi-Fi name field and acts only once each change is complete.
 */
package com.cmcc.hemuyi.discovery;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A typed name other than the open network's frees the password field again.
 */
class WifiNameTextWatcher implements TextWatcher {
    final AddCameraInputWifiFragment fragment;

    WifiNameTextWatcher(AddCameraInputWifiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Acts only while the password field is disabled, and frees it when no network is chosen
        // or the text no longer equals currentWifi.ssid. Example: ssid "Home" with the field
        // edited to "Home2": the texts differ, so the password is cleared, enabled and given input
        // type 129.
        if (!this.fragment.passwordEdit.isEnabled() && (this.fragment.currentWifi == null
                || !s.toString().equals(this.fragment.currentWifi.ssid))) {
            // Cleared before being enabled, so no leftover text is there when the user can type
            // again.
            this.fragment.passwordEdit.setText("");
            this.fragment.passwordEdit.setEnabled(true);
            this.fragment.passwordEdit.setInputType(129);
        }
    }
}
