/*
 * Counts taps on the firmware row. The first tap starts a 10-second timer that resets the count,
 * and reaching 10 taps before the timer fires cancels it and shows the model id.
 */
package com.arcsoft.privarex.setting;

import android.view.View;

import java.util.Timer;

// 10 秒内连续点击 10 次显示 ModelId
class ModelTapListener implements View.OnClickListener {
    final CameraDetailsFragment owner;
    
    ModelTapListener(CameraDetailsFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View view) {
        owner.tapCount++;
        // Example: ten taps within 10 s. The tenth tap sets the count back to 0, so the first-tap
        // check below does not start a new timer.
        if (owner.tapCount >= 10) {
            if (owner.tapTimer != null) {
                owner.tapTimer.cancel();
                owner.tapTimer = null;
            }
            owner.tapCount = 0;
            owner.showModelId();
        }

        // A new timer starts only on the first tap of a series, replacing any leftover timer.
        if (owner.tapCount == 1) {
            if (owner.tapTimer != null) {
                owner.tapTimer.cancel();
                owner.tapTimer = null;
            }
            owner.tapTimer = new Timer();
            owner.tapTimer.schedule(new ModelTapResetTask(this), 10 * 1000);
        }
    }

}
