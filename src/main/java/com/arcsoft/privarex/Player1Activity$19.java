/*
 * Sends handler message 17 when a result arrives with code 0 and a value of at least 50, unless
 * the controller's talk tip is already showing. A value of 49 does nothing; 50 triggers it.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.session.ResultCallback;

class Player1Activity$19 implements ResultCallback {
    final Player1Activity activity;

    Player1Activity$19(Player1Activity player1Activity) {
        this.activity = player1Activity;
    }

    @Override
    public void onResult(int i, Object obj) {
        // Short-circuiting means obj is cast to Integer only when the code is 0.
        if (i == 0 && ((Integer) obj).intValue() >= 50 && !this.activity.playerController.isTalkTipVisible()) {
            this.activity.handler.sendEmptyMessage(17);
        }
    }
}
