/*
 * Turns errors from the VideoPlayer's camera player into onStateError calls on each registered
 * listener, then leaves playerState at 8.
 */
package com.arcsoft.privarex;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;

class ErrorListener implements ArcMediaPlayer.OnErrorListener {

    final VideoPlayer videoPlayer;

    ErrorListener(VideoPlayer player) {
        videoPlayer = player;
    }

    @Override
    public boolean onError(ArcMediaPlayer player, int what, int extra) {
        // Only errors from this VideoPlayer's own camera player are handled. It returns true for
        // those and false for any other player, leaving playerState untouched.
        if (player == videoPlayer.cameraPlayer) {
            Logger.info("AMMFVideoPlayer", String.format("OnErrorListener, Error: %s, extra: %s", new Object[] {
                    Integer.valueOf(what), Integer.valueOf(extra)
                }));

            // Listeners see state 0 during the callback; afterwards this player's state stays
            // at 8.
            videoPlayer.playerState = 0;
            for (Object item : videoPlayer.listeners) {
				PlayerListener v = (PlayerListener) item;
				Logger.info("", "AMMFVideoPlayer: onError Player_Status_Error");
				// The listener receives what as the error code, while extra is only logged. The
				// log line above repeats once per listener.
				v.onStateError(videoPlayer, videoPlayer.playerState, what);
			}

            videoPlayer.playerState = 8;
            return true;
        } else {
            return false;
        }
    }
}
