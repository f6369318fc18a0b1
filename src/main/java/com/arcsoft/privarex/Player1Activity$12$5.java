/*
 * Refreshes the controller's magic-zoom state on the UI thread after a new ratio has been stored
 * on cameraInfo.
 */
package com.arcsoft.privarex;

class Player1Activity$12$5 implements Runnable {
    final Player1Activity$12 callback;

    Player1Activity$12$5(Player1Activity$12 callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.activity.playerController.refreshMagicZoomEnabled();
    }
}
