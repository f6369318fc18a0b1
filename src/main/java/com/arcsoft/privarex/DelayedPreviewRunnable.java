/*
 * Runs on its own thread so the five-second wait does not block the caller, then asks the tile's
 * handler to start preview only if the tile is still shown.
 */
package com.arcsoft.privarex;

import android.os.SystemClock;

class DelayedPreviewRunnable implements Runnable {
    final PlayerEventListener outer;

    DelayedPreviewRunnable(PlayerEventListener outer) {
        this.outer = outer;
    }

    public void run() {
    	SystemClock.sleep(5000);
    	
    	if (outer.view.shown) {
    		outer.view.handler.sendEmptyMessage(MultiPlayerSubView.MSG_START_PREVIEW);
    	}
    }
}
