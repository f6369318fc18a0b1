/*
 * Shows the fragment's security picker while the hidden-network box is checked and removes it from
 * the layout (GONE) when the box is unchecked.
 */
package com.cmcc.hemuyi.discovery;

import android.view.View;
import android.widget.CompoundButton;

/**
 * A hidden network is not in the scan, so its security type is picked by hand.
 */
class HideWifiCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final AddCameraInputWifiFragment fragment;

    HideWifiCheckedChangeListener(AddCameraInputWifiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        this.fragment.securityLayout.setVisibility(checked ? View.VISIBLE : View.GONE);
    }
}
