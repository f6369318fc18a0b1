/*
 * Handles the bind-phone dialog button that declines: it dismisses the dialog and clears the
 * activity's bindPhoneDialog field without opening anything.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;

class Player1Activity$11 implements DialogInterface.OnClickListener {
    final Player1Activity activity;

    Player1Activity$11(Player1Activity player1Activity) {
        this.activity = player1Activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.activity.bindPhoneDialog = null;
    }
}
