/*
 * Closes the failure dialog and clears the shared alertDialog field, so the next show does not
 * dismiss a dialog that is already gone.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

class OkDialogListener implements DialogInterface.OnClickListener {
    final CameraDetailsFragment owner;

    OkDialogListener(CameraDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.alertDialog = null;
    }
}
