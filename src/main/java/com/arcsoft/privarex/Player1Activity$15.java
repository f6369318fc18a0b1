package com.arcsoft.privarex;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Key handler that makes the dialog ignore back.
 */
class Player1Activity$15 implements DialogInterface.OnKeyListener {
    final Player1Activity activity;

    Player1Activity$15(Player1Activity player1Activity) {
        this.activity = player1Activity;
    }

    // Swallows the first back key press
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK; only the initial press is consumed, and auto-repeats pass
        // through.
        return keyCode == 4 && event.getRepeatCount() == 0;
    }
}
