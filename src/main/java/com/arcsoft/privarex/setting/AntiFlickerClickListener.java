/*
 * Routes a tap on the anti-flicker row: a selected row (disabled but still tappable, see
 * setItemEnabled) opens the failure dialog, and any other row opens the frequency picker.
 */
package com.arcsoft.privarex.setting;

import android.view.View;

class AntiFlickerClickListener implements View.OnClickListener {
    final CameraDetailsFragment owner;

    AntiFlickerClickListener(CameraDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (owner.antiFlickerItem.isSelected()) {
            owner.showFailureDialog();
        } else {
            owner.showAntiFlickerDialog();
        }
    }
}
