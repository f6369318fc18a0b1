/*
 * Click listener that calls openDvrPlan on the owning controller; the clicked view is ignored and
 * no state changes here.
 */
package com.arcsoft.privarex;

import android.view.View;

class PlayerBarController$34
    implements android.view.View.OnClickListener
{

    PlayerBarController$34(PlayerBarController controller)
    {
        this.controller = controller;
    }

    public void onClick(View view)
    {
        controller.openDvrPlan();
    }

    final PlayerBarController controller;
}
