/*
 * Callback for the model-id dialog. Its positive button dismisses the dialog, which is the only
 * way to close it because that dialog is not cancelable.
 */
package com.arcsoft.privarex.setting;

import com.privarex.materialdialog.MaterialDialog;
import com.privarex.materialdialog.MaterialDialogCallback;

class DismissDialogCallback extends MaterialDialogCallback {
    final CameraDetailsFragment owner;

    DismissDialogCallback(CameraDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        dialog.dismiss();
    }

}
