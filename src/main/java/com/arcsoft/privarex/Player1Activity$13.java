/*
 * Callback for a two-button dialog: the negative button only dismisses the dialog, and the
 * positive button dismisses it and then calls playerController.confirmDialogAction().
 */
package com.arcsoft.privarex;

import com.privarex.materialdialog.MaterialDialog;
import com.privarex.materialdialog.MaterialDialogCallback;

class Player1Activity$13 extends MaterialDialogCallback {
    final Player1Activity activity;

    Player1Activity$13(Player1Activity player1Activity) {
        this.activity = player1Activity;
    }

    @Override
    public void onNegative(MaterialDialog materialDialog) {
        materialDialog.dismiss();
    }

    @Override
    public void onPositive(MaterialDialog materialDialog) {
        materialDialog.dismiss();
        this.activity.playerController.confirmDialogAction();
    }
}
