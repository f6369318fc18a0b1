/*
 * Timeline date click handler that logs the click, opens the date picker under the alternate UI or
 * the date dialog otherwise, and then records the "1_Video_SelectDate" event.
 */
package com.arcsoft.privarex;

import android.view.View;

class PlayerBarController$48
    implements android.view.View.OnClickListener
{

    PlayerBarController$48(PlayerBarController controller)
    {
        this.controller = controller;
    }

    public void onClick(View view)
    {
        Logger.info("MediaPlayerController", "timeline date click!!!!!!!!!");
        if (AppConfig.useAlternateUi)
            controller.showDatePicker();
        else
            controller.showDateDialog();
        IPCamApplication.getInstance().trackEvent("1_Video_SelectDate");
    }

    final PlayerBarController controller;
}
