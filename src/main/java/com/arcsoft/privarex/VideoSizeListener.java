/*
 * Tracks the camera player's video dimensions. On every report it stores the raw size in videoSize
 * and calls onPlayerReady on each listener. When the reported size is non-negative and differs
 * from the stored videoWidth and videoHeight, it updates them and calls adjustVideoSize on the
 * VideoPlayer.
 */
package com.arcsoft.privarex;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;

import java.util.Iterator;

class VideoSizeListener implements ArcMediaPlayer.OnVideoSizeChangedListener {
    final VideoPlayer videoPlayer;

    VideoSizeListener(VideoPlayer player) {
        videoPlayer = player;
    }

    @Override
    public void onVideoSizeChanged(ArcMediaPlayer player, int width, int height) {
        // Logged before the player check, so size reports from other players are logged but
        // otherwise ignored.
        Logger.info("", "onVideoSizeChanged  width=" + width + ", height=" + height);
        if (player == videoPlayer.cameraPlayer) {

            // videoSize is written even for negative dimensions, and onPlayerReady fires on every
            // report, including a repeat of the same size.
            videoPlayer.videoSize[0] = width;
            videoPlayer.videoSize[1] = height;
            for (Iterator iterator = videoPlayer.listeners.iterator(); iterator.hasNext();) {
                PlayerListener v = (PlayerListener) iterator.next();
                v.onPlayerReady(videoPlayer);
            }

            Logger.info("AMMFVideoPlayer", String.format("videoSizeListener pre: %sx%s", new Object[] {
                    Integer.valueOf(videoPlayer.videoWidth), Integer.valueOf(videoPlayer.videoHeight)
                }));

            // Negative dimensions never reach videoWidth/videoHeight. For example, a report of -1
            // x -1 leaves them at their previous values and skips adjustVideoSize.
            if (width >= 0 && height >= 0) {
                Logger.info("AMMFVideoPlayer", String.format("videoSizeListener now: %sx%s", new Object[] {
                        Integer.valueOf(width), Integer.valueOf(height)
                    }));
                // With a stored 1280 x 720, a second 1280 x 720 report stops here. A 640 x 480
                // report passes and triggers adjustVideoSize.
                if (videoPlayer.videoWidth != width || videoPlayer.videoHeight != height) {
                    videoPlayer.videoWidth = width;
                    videoPlayer.videoHeight = height;
                    Logger.info("AMMFVideoPlayer", "OnVideoSizeChangedListener()<===== [" + width + " x "
                            + height + "]");

                    // The fields are set first, so they already hold the new size when
                    // adjustVideoSize runs.
                    videoPlayer.adjustVideoSize(player);

                    Logger.info("AMMFVideoPlayer", "OnVideoSizeChangedListener()=====> [" + width + " x " + height
                            + "]");
                }

            }
        }
    }
}
