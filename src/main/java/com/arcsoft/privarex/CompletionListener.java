/*
 * Handles end of playback on the VideoPlayer's own camera player: once prepared, it rewinds to
 * position 0 and calls onPlayerStopped on each registered PlayerListener.
 */
package com.arcsoft.privarex;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;

class CompletionListener implements ArcMediaPlayer.OnCompletionListener {
    final VideoPlayer videoPlayer;

    CompletionListener(VideoPlayer player) {
        videoPlayer = player;
    }

    @Override
    public void onCompletion(ArcMediaPlayer player) {
        if (player == videoPlayer.cameraPlayer) {
            Logger.info("AMMFVideoPlayer", "OnCompletionListener");

            // Completion before preparation, or after cameraPlayer is cleared, is only logged: no
            // rewind and no stop notice.
            if (videoPlayer.cameraPlayer == null || !videoPlayer.isPrepared) {
                return;
            }
            videoPlayer.cameraPlayer.seekTo(0);

            for (Object item : videoPlayer.listeners) {
				PlayerListener v = (PlayerListener) item;
				v.onPlayerStopped(videoPlayer);
			}
        }
    }
}
