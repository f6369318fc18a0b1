/*
 * Click listener that calls toggleFullScreen on the owning controller and does nothing else; the
 * view argument is ignored.
 */
package com.arcsoft.privarex;

import android.view.View;

class PlayerBarController$32
    implements android.view.View.OnClickListener
{

    PlayerBarController$32(PlayerBarController controller)
    {
        this.controller = controller;
    }

    public void onClick(View view)
    {
        controller.toggleFullScreen();
    }

    final PlayerBarController controller;
}
