/*
 * Runs on the tile's handler: stops any preview, then redraws the tile from the camera's current
 * state without starting a stream.
 */
package com.arcsoft.privarex;

class OfflineNotifyRunnable implements Runnable {
    final CameraStatusListener outer;

    OfflineNotifyRunnable(CameraStatusListener outer) {
        this.outer = outer;
    }

    public void run() {
        this.outer.view.stopPreview();
        this.outer.view.updateView();
    }
}
