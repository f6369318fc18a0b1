/*
 * Closes the fragment's location dialog on cancel without opening any settings.
 */
package com.cmcc.hemuyi.discovery;

import android.view.View;

class LocationDialogCancelClickListener implements View.OnClickListener {
    final AddCameraInputWifiFragment fragment;

    LocationDialogCancelClickListener(AddCameraInputWifiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.dialog.dismiss();
    }
}
