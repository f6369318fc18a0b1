/*
 * Click listener that calls resumeVideo on the owning controller and does no other work with the
 * clicked view.
 */
package com.arcsoft.privarex;

import android.view.View;

class PlayerBarController$24
    implements android.view.View.OnClickListener
{

    PlayerBarController$24(PlayerBarController controller)
    {
        this.controller = controller;
    }

    public void onClick(View view)
    {
        controller.resumeVideo();
    }

    final PlayerBarController controller;
}
