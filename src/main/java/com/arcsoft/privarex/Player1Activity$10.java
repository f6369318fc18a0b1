/*
 * Handles the bind-phone dialog button that accepts: it dismisses the dialog, clears the
 * activity's bindPhoneDialog field, and starts BindPhoneActivity with the activity as the context.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;
import android.content.Intent;

import com.arcsoft.privarex.setting.BindPhoneActivity;

class Player1Activity$10 implements DialogInterface.OnClickListener {
    final Player1Activity activity;

    Player1Activity$10(Player1Activity player1Activity) {
        this.activity = player1Activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.activity.bindPhoneDialog = null;
        this.activity.startActivity(new Intent(this.activity, BindPhoneActivity.class));
    }
}
