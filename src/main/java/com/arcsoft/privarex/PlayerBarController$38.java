/*
 * Click listener that flips talk audio by passing the inverse of the controller's current
 * audioTalkActive flag to setAudioEnabled.
 */
package com.arcsoft.privarex;

import android.view.View;

class PlayerBarController$38
    implements android.view.View.OnClickListener
{

    PlayerBarController$38(PlayerBarController controller)
    {
        this.controller = controller;
    }

    public void onClick(View view)
    {
        controller.setAudioEnabled(!controller.audioTalkActive);
    }

    final PlayerBarController controller;
}
