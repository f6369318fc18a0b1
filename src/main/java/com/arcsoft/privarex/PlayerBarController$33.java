/*
 * Click listener that calls openCameraShare on the owning controller; the clicked view is ignored
 * and no state changes here.
 */
package com.arcsoft.privarex;

import android.view.View;

class PlayerBarController$33
    implements android.view.View.OnClickListener
{

    PlayerBarController$33(PlayerBarController controller)
    {
        this.controller = controller;
    }

    public void onClick(View view)
    {
        controller.openCameraShare();
    }

    final PlayerBarController controller;
}
