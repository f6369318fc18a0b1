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
        // Only the initial Back press is consumed; auto-repeats pass through.
        return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
    }
}
