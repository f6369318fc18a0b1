/*
 * Handles a tap in the Wi-Fi list. Position indexes the fragment's wifiList, so the rows must be
 * in the same order as that list. The entry becomes currentWifi, its ssid fills the name field,
 * and the 5 GHz mark and the password views are set from that same entry before the dialog closes.
 */
package com.cmcc.hemuyi.discovery;

import android.view.View;
import android.widget.AdapterView;

/**
 * Takes the picked network as the one to set up and closes the list.
 */
class WifiListItemClickListener implements AdapterView.OnItemClickListener {
    final AddCameraInputWifiFragment fragment;

    WifiListItemClickListener(AddCameraInputWifiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.fragment.currentWifi = this.fragment.wifiList.get(position);
        this.fragment.wifiNameEdit.setText(this.fragment.currentWifi.ssid);
        this.fragment.update5gMark(this.fragment.currentWifi);
        this.fragment.updatePasswordViews(this.fragment.currentWifi);
        this.fragment.dialog.dismiss();
    }
}
