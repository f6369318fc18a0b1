/*
 * Runs on the tile's handler and calls startPreview, which checks the camera's state again before
 * streaming.
 */
package com.arcsoft.privarex;

class OnlineNotifyRunnable implements Runnable {
    final CameraStatusListener outer;

    OnlineNotifyRunnable(CameraStatusListener outer) {
        this.outer = outer;
    }

    public void run() {
        outer.view.startPreview();
    }
}
