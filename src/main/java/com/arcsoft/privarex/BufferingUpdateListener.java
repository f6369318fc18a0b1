/*
 * Receives buffering-progress callbacks for a VideoPlayer but ignores them: the percentage is
 * neither stored nor passed on.
 */
package com.arcsoft.privarex;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;

class BufferingUpdateListener implements ArcMediaPlayer.OnBufferingUpdateListener {

    final VideoPlayer videoPlayer;

    BufferingUpdateListener(VideoPlayer player) {
        videoPlayer = player;
    }

    @Override
    public void onBufferingUpdate(ArcMediaPlayer player, int percent) {
    }
}
