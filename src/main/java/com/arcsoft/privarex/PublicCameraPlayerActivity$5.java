/*
 * Touch listener for the screenshot control. Every touch restarts the delayed 10013 message when a
 * flow saver delay is set. A touch-up on an enabled button takes a screenshot.
 */
package com.arcsoft.privarex;

import android.view.MotionEvent;
import android.view.View;

class NamelessClass_5 implements View.OnTouchListener {


    final PublicCameraPlayerActivity activity;

    NamelessClass_5(PublicCameraPlayerActivity paramLivePreviewActivity) {
        activity = paramLivePreviewActivity;
    }

    @Override
    public boolean onTouch(View paramAnonymousView, MotionEvent paramAnonymousMotionEvent) {
            if (AppConfig.flowSaverDelay > 0) {
                activity.handler.removeMessages(10013);
                activity.handler.sendEmptyMessageDelayed(10013, AppConfig.flowSaverDelay);
            }

            // Action 1 is MotionEvent.ACTION_UP, so only the finger lifting triggers the
            // screenshot, not the press or any moves.
            if (activity.screenshotButton.isEnabled()) {
                if (paramAnonymousMotionEvent.getAction() == 1) {
                    activity.takeScreenshot();
                }
                // Both paths return true, so every touch is consumed whether or not the button is
                // enabled.
                return true;
            }
        return true;
    }
}
