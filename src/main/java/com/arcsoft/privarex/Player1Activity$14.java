/*
 * Positive-button callback that dismisses the dialog and calls
 * playerController.confirmDialogAction(). The negative button keeps whatever
 * MaterialDialogCallback does by default.
 */
package com.arcsoft.privarex;

import com.privarex.materialdialog.MaterialDialog;
import com.privarex.materialdialog.MaterialDialogCallback;

class Player1Activity$14 extends MaterialDialogCallback {
    final Player1Activity activity;

    Player1Activity$14(Player1Activity player1Activity) {
        this.activity = player1Activity;
    }

    @Override
    public void onPositive(MaterialDialog materialDialog) {
        materialDialog.dismiss();
        this.activity.playerController.confirmDialogAction();
    }
}
