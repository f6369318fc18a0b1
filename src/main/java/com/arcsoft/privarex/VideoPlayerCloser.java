/*
 * Shuts down a camera player and its helpers, either on the calling thread (close) or on a new
 * thread (closeAsync). close stops, resets and releases the player in that order, then releases
 * the AudioTalker and closes the Converter, skipping any that are null. When notifyDone is set, it
 * then increments VideoPlayer.executor.count and calls notify while holding the executor's
 * monitor, waking one thread waiting on it.
 */
package com.arcsoft.privarex;

import com.arcsoft.MediaPlayer.CameraPlayer;
import com.arcsoft.privarex.image.AudioTalker;
import com.arcsoft.privarex.image.Converter;

class VideoPlayerCloser {
    private final CameraPlayer player;
    private final AudioTalker proxy;
    private final Converter callback;
    private final boolean notifyDone;

    public VideoPlayerCloser(CameraPlayer player, AudioTalker proxy, Converter callback, boolean notifyDone) {
        this.player = player;
        this.proxy = proxy;
        this.callback = callback;
        this.notifyDone = notifyDone;
    }

    public void closeAsync() {
        new Thread(new CloseRunnable(this), "CloseVideoPlayerTask").start();
    }

    final void close() {
        Logger.debug("AMMFVideoPlayer", "testplayer close 1");
        Logger.info("AMMFVideoPlayer", "CloseVideoPlayerTask all over 1");

        if (this.player != null) {
            // The local copy shadows the field so the three calls below use one reference.
            CameraPlayer player = this.player;

            Logger.info("AMMFVideoPlayer", String.format("CloseVideoPlayerTask doInBackground start, CameraPlayer=[%s], proxy=[%s]", player, proxy));

            player.stop();
            Logger.info("AMMFVideoPlayer", "player stop");

            player.reset();
            Logger.info("AMMFVideoPlayer", "player reset");

            player.release();
            Logger.info("AMMFVideoPlayer", "player release");
        }

        if (proxy != null) {
            proxy.release();
        }

        if (callback != null) {
            callback.close();
        }

        // Unblock the waiting thread.
        if (notifyDone) {
            Logger.info("AMMFVideoPlayer", "CloseVideoPlayerTask all over 2");

            synchronized (VideoPlayer.executor) {
                Logger.info("AMMFVideoPlayer", "CloseVideoPlayerTask all over 3 = " + VideoPlayer.executor.count);
                // The count changes under the same monitor a waiter uses, so it cannot miss the
                // increment. notify wakes only one waiting thread.
                VideoPlayer.executor.count++;
                Logger.info("AMMFVideoPlayer", "CloseVideoPlayerTask all over 4 = " + VideoPlayer.executor.count);
                VideoPlayer.executor.notify();
            }
        }

        Logger.debug("AMMFVideoPlayer", "testplayer close 2");
    }
}
