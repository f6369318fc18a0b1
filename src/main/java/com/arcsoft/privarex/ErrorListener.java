package com.arcsoft.privarex;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;

class ErrorListener implements ArcMediaPlayer.OnErrorListener {

    final VideoPlayer videoPlayer;

    ErrorListener(VideoPlayer player) {
        videoPlayer = player;
    }

    @Override
    public boolean onError(ArcMediaPlayer player, int arg1, int arg2) {
        // Returning false for a foreign player leaves the error unhandled by this listener.
        if (player == videoPlayer.cameraPlayer) {
            Logger.info("AMMFVideoPlayer", String.format("OnErrorListener, Error: %s, extra: %s", new Object[] {
                    Integer.valueOf(arg1), Integer.valueOf(arg2)
                }));

            // Listeners see state 0 during the callback; afterwards this player's state stays
            // at 8.
            videoPlayer.playerState = 0;
            for (Object obj : videoPlayer.listeners) {
				PlayerListener v = (PlayerListener) obj;
				Logger.info("", "AMMFVideoPlayer: onError Player_Status_Error");
				v.onStateError(videoPlayer, videoPlayer.playerState, arg1);
			}

            videoPlayer.playerState = 8;
            // True marks the error as consumed.
            return true;
        } else {
            return false;
        }
    }
}
