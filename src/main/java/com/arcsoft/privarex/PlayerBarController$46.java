/*
 * Click listener that shows the controller's tip view for its current cameraSettings object,
 * passed on without any check.
 */
package com.arcsoft.privarex;

import android.view.View;

class PlayerBarController$46
    implements android.view.View.OnClickListener
{

    PlayerBarController$46(PlayerBarController controller)
    {
        this.controller = controller;
    }

    public void onClick(View view)
    {
        controller.showTipView(controller.cameraSettings);
    }

    final PlayerBarController controller;
}
