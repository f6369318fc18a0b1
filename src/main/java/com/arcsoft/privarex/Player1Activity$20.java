package com.arcsoft.privarex;

import android.view.View;

/**
 * Dismisses the activity's current dialog, if there is one, and clears the field, so a repeated
 * click finds null and does nothing.
 */
class Player1Activity$20 implements View.OnClickListener {
    final Player1Activity activity;

    Player1Activity$20(Player1Activity player1Activity) {
        this.activity = player1Activity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.dialog != null) {
            this.activity.dialog.dismiss();
            this.activity.dialog = null;
        }
    }
}
