/*
 * OK on the restart warning closes it, sends the pending anti-flicker value under value id 0x24,
 * and clears the shared dialog field.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

class RestartConfirmListener implements DialogInterface.OnClickListener {
    final CameraDetailsFragment owner;

    RestartConfirmListener(CameraDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.sendSetting(0x24, owner.newAntiFlicker);
        owner.alertDialog = null;
    }
}
