/*
 * Back button listener that records the "1_Video_GoBack" event and, when a parent callback is set,
 * asks it to reset the player through onPlayerReset.
 */
package com.arcsoft.privarex;

import android.view.View;

class PlayerBarController$35
    implements android.view.View.OnClickListener
{

    PlayerBarController$35(PlayerBarController controller)
    {
        this.controller = controller;
    }

    public void onClick(View view)
    {
        IPCamApplication.getInstance().trackEvent("1_Video_GoBack");
        if (controller.parentCallback != null)
            controller.parentCallback.onPlayerReset();
    }

    final PlayerBarController controller;
}
