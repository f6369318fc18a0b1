/*
 * Closes a warning dialog when its positive button is pressed and does nothing more; no other
 * button handler is overridden here.
 */
package com.cmcc.hemuyi.discovery;

import com.privarex.materialdialog.MaterialDialog;
import com.privarex.materialdialog.MaterialDialogCallback;

class WarningDialogCallback extends MaterialDialogCallback {
    final AddCameraInputWifiFragment fragment;

    WarningDialogCallback(AddCameraInputWifiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        dialog.dismiss();
    }
}
