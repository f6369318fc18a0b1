/*
 * Handles player task callbacks for one tile. State 4, or a rendered callback while the tile is
 * shown, hides the thumbnail and spinner, fits the viewport and starts the clock. The loading flag
 * shows or hides the spinner. Error 0 stops the preview and retries five seconds later.
 */
package com.arcsoft.privarex;

import android.view.View;

class PlayerEventListener implements PlayerListener {
    final MultiPlayerSubView view;

    PlayerEventListener(MultiPlayerSubView view) {
        this.view = view;
    }

    public void onPlayerReady(PlayerControl player) {
    }
    
    public void onPlayerClosed(PlayerControl player) {
        player.isPlaying();
    }

    public void onPlayerStopped(PlayerControl player) {

    }

    public void onStateChanged(PlayerControl player, int state) {
        // 3: prepared, so playing starts; 4: playing, so the live video replaces the thumbnail
        if (state == 3) {
            onPlayerClosed(player);
        } else if (state == 4) {
            onPlayerMuted(player, true);
        }
    }

    public void onStateError(PlayerControl player, int error, int detail) {

        if (error == 0) {

            // The stop goes through the handler, so it runs on the handler's thread. The retry
            // thread then sleeps off this thread before asking to start again.
            view.handler.sendEmptyMessage(MultiPlayerSubView.MSG_STOP_PREVIEW);

            Runnable retry = new DelayedPreviewRunnable(this);
            new Thread(retry).start();
        }

    }

    public void onPlayerFlag(PlayerControl player, boolean loading) {
        if (loading) {
            view.showLoading();
        } else {
            view.hideLoading();
        }
    }

    public void onPlayerMuted(PlayerControl player, boolean rendered) {

        // Ignored once the tile is hidden, so a late callback does not reveal a stopped tile.
        if ((rendered) && view.shown) {

            view.thumbView.setVisibility(View.GONE);
            view.hideLoading();
            view.updateRenderSize();
            view.startTimeTask();
        }
    }

    public void onPlayerEvent(int event) {

    }

}
