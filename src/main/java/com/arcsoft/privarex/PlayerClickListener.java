/*
 * Sends every click on the view it is attached to on to the controller's checkPlaybackFlag,
 * whichever view was clicked.
 */
package com.arcsoft.privarex;

import android.view.View;

class PlayerClickListener implements View.OnClickListener {
    final PlayerBarController controller;

    PlayerClickListener(PlayerBarController controller) {
        this.controller = controller;
    }
    
    @Override
    public void onClick(View v) {
        controller.checkPlaybackFlag();
    }

}
