/*
 * Click listener that pushes handler message 10013 back by AppConfig.autoHideDelay when that delay
 * is positive, then, if touch is enabled, unlocks and enables the orientation listener.
 */
package com.arcsoft.privarex;

import android.view.View;

class PlayerBarController$40
    implements android.view.View.OnClickListener
{

    PlayerBarController$40(PlayerBarController controller)
    {
        this.controller = controller;
    }

    public void onClick(View view)
    {
        if (AppConfig.autoHideDelay > 0)
        {
            controller.uiHandler.removeMessages(10013);
            controller.uiHandler.sendEmptyMessageDelayed(10013, AppConfig.autoHideDelay);
        }
        if (controller.isTouchEnabled)
        {
            controller.orientationListener.setLocked(false);
            controller.orientationListener.enable();
        }
    }

    final PlayerBarController controller;
}
