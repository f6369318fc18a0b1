/*
 * Closes the restart warning without sending anything and clears the shared alertDialog field.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

class CancelRestartListener implements DialogInterface.OnClickListener {
    final CameraDetailsFragment owner;

    CancelRestartListener(CameraDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Flips the pending value: 50 becomes 60 and anything else becomes 50, so a picked 60
        // turns into 50.
        if (owner.newAntiFlicker == 50) {
            owner.newAntiFlicker = 60;
        } else {
            owner.newAntiFlicker = 50;
        }
        owner.alertDialog = null;
    }
}
