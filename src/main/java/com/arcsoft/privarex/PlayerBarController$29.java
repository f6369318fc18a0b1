/*
 * Click listener that asks the owning controller to show its PTZ controls and does nothing more.
 */
package com.arcsoft.privarex;

import android.view.View;

class PlayerBarController$29
    implements android.view.View.OnClickListener
{

    PlayerBarController$29(PlayerBarController controller)
    {
        this.controller = controller;
    }

    public void onClick(View view)
    {
        controller.showPtzControls();
    }

    final PlayerBarController controller;
}
