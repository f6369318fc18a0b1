/*
 * Timer task that hands work to the UI thread by posting message 43 to the controller's handler.
 */
package com.arcsoft.privarex;

import java.util.TimerTask;

class PlayerBarController$20 extends TimerTask
{

    PlayerBarController$20(PlayerBarController controller)
    {
        this.controller = controller;
    }

    public void run()
    {
        // Removing any pending 43 first means repeated ticks replace the queued message instead of
        // piling up copies.
        controller.uiHandler.removeMessages(43);
        controller.uiHandler.sendEmptyMessage(43);
    }

    final PlayerBarController controller;
}
