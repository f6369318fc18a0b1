/*
 * Reacts when the VideoPlayer's camera player finishes preparing. It marks the VideoPlayer
 * prepared, puts it in state 3, then calls onPlayerClosed and onPlayerFlag(false) on each
 * listener.
 */
package com.arcsoft.privarex;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;

import java.util.Iterator;

class PreparedListener implements ArcMediaPlayer.OnPreparedListener {

    final VideoPlayer videoPlayer;

    PreparedListener(VideoPlayer player) {
        videoPlayer = player;
    }

    @Override
    public void onPrepared(ArcMediaPlayer player) {
        if (player == videoPlayer.cameraPlayer) {
            Logger.info("AMMFVideoPlayer", "OnPreparedListener");
            // CompletionListener reads this flag: until it is true, a completion is not rewound or
            // reported.
            videoPlayer.isPrepared = true;
            videoPlayer.playerState = 3;

            for (Iterator iterator = videoPlayer.listeners.iterator(); iterator.hasNext();) {
                PlayerListener v = (PlayerListener) iterator.next();
                v.onPlayerClosed(videoPlayer);
                // Clears any buffering flag that message or info callbacks may have set before
                // preparation ended.
                v.onPlayerFlag(videoPlayer, false);
            }
        }

    }
}
