/*
 * Touch listener for the capture button that first restarts the auto-hide timer, then takes a
 * snapshot on finger lift (action 1) when the button is enabled; it always returns true, consuming
 * the event.
 */
package com.arcsoft.privarex;

import android.view.MotionEvent;
import android.view.View;

class PlayerBarController$39
    implements android.view.View.OnTouchListener
{

    PlayerBarController$39(PlayerBarController controller)
    {
        this.controller = controller;
    }

    public boolean onTouch(View view, MotionEvent motionevent)
    {
        // A delay of zero or less skips this; otherwise each touch pushes message 10013 back by
        // the full delay.
        if (AppConfig.autoHideDelay > 0)
        {
            controller.uiHandler.removeMessages(10013);
            controller.uiHandler.sendEmptyMessageDelayed(10013, AppConfig.autoHideDelay);
        }
        if (controller.captureButton.isEnabled() && motionevent.getAction() == 1)
            controller.takeSnapshot();
        return true;
    }

    final PlayerBarController controller;
}
