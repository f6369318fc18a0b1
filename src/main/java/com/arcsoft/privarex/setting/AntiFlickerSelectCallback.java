/*
 * Turns the picked list position into a pending anti-flicker frequency on the fragment, closes the
 * picker and moves on to the restart-warning step.
 */
package com.arcsoft.privarex.setting;

import android.view.View;

import com.privarex.materialdialog.ItemSelectCallback;
import com.privarex.materialdialog.MaterialDialog;

class AntiFlickerSelectCallback implements ItemSelectCallback {
    final CameraDetailsFragment owner;

    AntiFlickerSelectCallback(CameraDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, View itemView, int position,
            CharSequence itemText) {

        // Position 0 maps to 60 and every other position maps to 50. This matches
        // showAntiFlickerDialog, which preselects position 0 when the current value is 60.
        if (position == 0) {
            owner.newAntiFlicker = 60;
        } else {
            owner.newAntiFlicker = 50;
        }
        dialog.dismiss();
        owner.showRestartDialog();
        return true;
    }

}
