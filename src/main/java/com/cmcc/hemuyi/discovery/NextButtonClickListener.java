/*
 * Handles the next button. It checks the network name and rejects a chosen 5 GHz network outside
 * host state 6, then saves the name, password and security to the host and either moves on or asks
 * about the missing password.
 */
package com.cmcc.hemuyi.discovery;

import android.text.TextUtils;
import android.view.View;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;

class NextButtonClickListener implements View.OnClickListener {
    final AddCameraInputWifiFragment fragment;

    NextButtonClickListener(AddCameraInputWifiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        String wifiName = this.fragment.wifiNameEdit.getText().toString();
        if (TextUtils.isEmpty(wifiName)) {
            this.fragment.showWarningDialog(this.fragment.getString(R.string.setup_input_wifi_page_warning_without_wifi_name));
        } else if (this.fragment.getHostState() != 6 && this.fragment.currentWifi != null
                && this.fragment.currentWifi.signalIndex > 4000 && wifiName.equalsIgnoreCase(this.fragment.currentWifi.ssid)) {
            // the camera cannot join a 5 GHz network
            this.fragment.showWarningDialog(this.fragment.getResources().getString(R.string.setup_connect_5g_tip));
        } else {
            this.fragment.cleanup();
            FragmentHost host = this.fragment.getController();
            String password = this.fragment.passwordEdit.getText().toString();
            // The open-network placeholder sentence stands for an empty password and no security.
            if (password.equalsIgnoreCase(this.fragment.getString(R.string.setup_input_wifi_page_edittext_without_wifi_password))) {
                password = "";
                this.fragment.wifiSecurity = "";
            }
            // Security is saved only for a hidden network with a known code; otherwise it is saved
            // empty.
            if (TextUtils.isEmpty(this.fragment.wifiSecurity) || !this.fragment.hideWifiCheckBox.isChecked()) {
                this.fragment.wifiSecurity = "";
            }
            Logger.debug(AddCameraInputWifiFragment.TAG,
                    "wifiName is " + wifiName + " ,mstrWiFiSecurity is " + this.fragment.wifiSecurity);
            host.saveCameraInfo(wifiName, password, this.fragment.wifiSecurity);
            DeviceUtils.hideSoftInput(this.fragment.activity, this.fragment.activity.getCurrentFocus());
            // This reads the field, not password. An open network, whose field still holds the
            // placeholder, goes straight on, while a secured network left blank gets the
            // no-password dialog.
            if (!TextUtils.isEmpty(this.fragment.passwordEdit.getText())) {
                this.fragment.goToNextStep();
            } else {
                this.fragment.showNoPasswordDialog();
            }
        }
    }
}
