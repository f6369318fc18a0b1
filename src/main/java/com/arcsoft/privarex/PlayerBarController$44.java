/*
 * Refresh click listener that logs the action and sends message 10014 to the controller's external
 * handler rather than its UI handler.
 */
package com.arcsoft.privarex;

import android.view.View;

class PlayerBarController$44
    implements android.view.View.OnClickListener
{

    PlayerBarController$44(PlayerBarController controller)
    {
        this.controller = controller;
    }

    public void onClick(View view)
    {
        Logger.info("MediaPlayerController", "StopFlowSaver from refresh");
        controller.externalHandler.sendEmptyMessage(10014);
    }

    final PlayerBarController controller;
}
