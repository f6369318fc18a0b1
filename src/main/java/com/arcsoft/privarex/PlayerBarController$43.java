/*
 * Click listener that calls showDeleteConfirm2 on the owning controller, the same action another
 * delete listener here performs.
 */
package com.arcsoft.privarex;

import android.view.View;

class PlayerBarController$43
    implements android.view.View.OnClickListener
{

    PlayerBarController$43(PlayerBarController controller)
    {
        this.controller = controller;
    }

    public void onClick(View view)
    {
        controller.showDeleteConfirm2();
    }

    final PlayerBarController controller;
}
