/*
 * Runs on the timer's own thread 10 s after a first tap and sets the tap count back to 0.
 */
package com.arcsoft.privarex.setting;

import java.util.TimerTask;

class ModelTapResetTask extends TimerTask {
    final ModelTapListener owner;

    ModelTapResetTask(ModelTapListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.tapCount = 0;
       
    }
}
