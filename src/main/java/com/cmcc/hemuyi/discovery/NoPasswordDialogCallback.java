/*
 * Handles the dialog's two buttons. Both close the dialog, and only the positive one calls the
 * fragment's goToNextStep, so the flow goes on with no password entered.
 */
package com.cmcc.hemuyi.discovery;

import com.privarex.materialdialog.MaterialDialog;
import com.privarex.materialdialog.MaterialDialogCallback;

/**
 * OK goes on without a password; cancel stays on the page.
 */
class NoPasswordDialogCallback extends MaterialDialogCallback {
    final AddCameraInputWifiFragment fragment;

    NoPasswordDialogCallback(AddCameraInputWifiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        dialog.dismiss();
        this.fragment.goToNextStep();
    }

    @Override
    public void onNegative(MaterialDialog dialog) {
        dialog.dismiss();
    }
}
