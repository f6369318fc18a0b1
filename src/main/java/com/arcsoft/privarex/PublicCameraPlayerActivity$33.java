/*
 * Touch listener that restarts the delayed message 10013 on every touch event, but only when a
 * positive flow saver delay is configured and the device is on a mobile network.
 */
package com.arcsoft.privarex;

import android.view.MotionEvent;
import android.view.View;

import com.arcsoft.privarex.callback2.NetworkUtils;

    class NamelessClass_33 implements View.OnTouchListener {

        final PublicCameraPlayerActivity activity;

        NamelessClass_33(PublicCameraPlayerActivity paramLivePreviewActivity) {
            activity = paramLivePreviewActivity;
        }

        @Override
        public boolean onTouch(View paramAnonymousView, MotionEvent paramAnonymousMotionEvent) {
                if (AppConfig.flowSaverDelay > 0 && NetworkUtils.isMobileNetwork()) {
                    Logger.info("PublicCameraPlayerActivity", "RestartFlowSaver");
                    // Removing before re-posting keeps at most one 10013 pending, so each touch
                    // pushes it back to a full delay from now.
                    activity.handler.removeMessages(10013);
                    activity.handler.sendEmptyMessageDelayed(10013, AppConfig.flowSaverDelay);
                }
            // Returning false leaves the event unconsumed, so the view still handles the touch.
            return false;
        }
    }
