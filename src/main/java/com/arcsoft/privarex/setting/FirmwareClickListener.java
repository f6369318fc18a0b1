/*
 * Logs an analytics event on every tap of the update row, then opens the failure dialog when the
 * row is selected and the update confirmation otherwise. The event is logged even when the update
 * dialog does not open.
 */
package com.arcsoft.privarex.setting;

import android.view.View;

import com.arcsoft.privarex.IPCamApplication;

class FirmwareClickListener implements View.OnClickListener {
    final CameraDetailsFragment owner;

    FirmwareClickListener(CameraDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        IPCamApplication.getInstance().logEvent("1_Settings_UpdateCamera");
        if (owner.firmwareItem.isSelected()) {
            owner.showFailureDialog();
        } else {
            owner.showUpdateDialog();
        }
    }
}
