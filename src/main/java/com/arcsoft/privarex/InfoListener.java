/*
 * Forwards info codes from the media player to the VideoPlayer's listeners. The two codes that the
 * logs call buffering start and end set onPlayerFlag to true and false. The code logged as
 * rendering start sets playerState to 5 and calls onPlayerMuted(true) on each listener.
 */
package com.arcsoft.privarex;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;

import java.util.Iterator;

class InfoListener implements ArcMediaPlayer.OnInfoListener {
	final VideoPlayer videoPlayer;

    InfoListener(VideoPlayer player) {
        videoPlayer = player;
    }

    @Override
    public boolean onInfo(ArcMediaPlayer player, int what, int extra) {
        // Unlike the other listeners, this one never checks that player is the camera player, so
        // info from any player reaches the listeners.
        if (what == 701) {
            Logger.info("AMMFVideoPlayer", "info listener buffering start");
            for (Iterator iterator = videoPlayer.listeners.iterator(); iterator.hasNext();) {
                PlayerListener v = (PlayerListener) iterator.next();
                v.onPlayerFlag(videoPlayer, true);
            }
        } else if (what == 702) {
            Logger.info("AMMFVideoPlayer", "info listener buffering end");
            for (Iterator iterator = videoPlayer.listeners.iterator(); iterator.hasNext();) {
                PlayerListener v = (PlayerListener) iterator.next();
                v.onPlayerFlag(videoPlayer, false);
            }
        } else if (what == 900) {
			Logger.info("AMMFVideoPlayer", "OnInfoListener: MEDIA_INFO_RENDERING_START");
			videoPlayer.playerState = 5;
			for (Iterator iterator = videoPlayer.listeners.iterator(); iterator.hasNext();) {
                PlayerListener v = (PlayerListener) iterator.next();
                v.onPlayerMuted(videoPlayer, true);
            }
        }
        // Returns false for every code, including the three it acts on. Any other code is ignored.
        return false;
    }
}
