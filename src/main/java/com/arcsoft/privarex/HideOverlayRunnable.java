/*
 * Posted to the activity's handler by PlaybackWatcher once playback has moved on. It hides the
 * magicZoomMask view and passes the watcher's index to playerController.setMagicZoomState. Each
 * step is skipped when its view or controller is null.
 */
package com.arcsoft.privarex;

import android.view.View;

class HideOverlayRunnable implements Runnable {
    final PlaybackWatcher watcher;

    HideOverlayRunnable(PlaybackWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void run() {
        if (watcher.activity.magicZoomMask != null) {
            watcher.activity.magicZoomMask.setVisibility(View.GONE);
        }

        if (watcher.activity.playerController != null) {
            watcher.activity.playerController.setMagicZoomState(watcher.index);
        }
    }
}
