/*
 * Applies a model code reported for the camera. Code 1 restarts preview if the tile is shown, or
 * only redraws it if not. Any other code stops the stream and redraws, for example with the
 * updating message for code 5.
 */
package com.arcsoft.privarex;

class StatusChangeRunnable implements Runnable {
    final CameraStatusListener outer;
    final int status;

    StatusChangeRunnable(CameraStatusListener outer, int status) {
        this.outer = outer;
        this.status = status;
    }

    public void run() {
        if (status == 1) {
            if (outer.view.shown)
              outer.view.startPreview();
            else{
              outer.view.updateView();
            }
        }else{
           outer.view.stopPreview();
           outer.view.updateView(); 
        }
    }
}
