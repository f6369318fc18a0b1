/*
 * Schedule switch listener that passes the new checked state to showScheduleConfirm and leaves
 * what happens next to the controller.
 */
package com.arcsoft.privarex;

import android.widget.CompoundButton;

class PlayerBarController$45
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    PlayerBarController$45(PlayerBarController controller)
    {
        this.controller = controller;
    }

    public void onCheckedChanged(CompoundButton compoundbutton, boolean checked)
    {
        controller.showScheduleConfirm(checked);
    }

    final PlayerBarController controller;
}
