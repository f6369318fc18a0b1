/*
 * Click listener for the phone call icon that only reports the "tap_on_phone_call_icon" page event
 * and changes no controller state.
 */
package com.arcsoft.privarex;

import android.view.View;

import com.arcsoft.privarex.analytics.EventReporter;

class PlayerBarController$28
    implements android.view.View.OnClickListener
{

    PlayerBarController$28(PlayerBarController controller)
    {
        this.controller = controller;
    }

    public void onClick(View view)
    {
        EventReporter.startPage("tap_on_phone_call_icon");
    }

    final PlayerBarController controller;
}
