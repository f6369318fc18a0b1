/*
 * Runs on its own thread after playback starts. It polls every 200 ms until the activity reports
 * rendering, and records the playback position at that moment. It then keeps polling until the
 * position has grown by 1000 or no position can be read. Finally it posts a HideOverlayRunnable to
 * the activity's handler, which uses this watcher's index. It reads the activity's fields without
 * locking.
 */
package com.arcsoft.privarex;

/**
 * Waits until the activity renders, then until playback has advanced at least 1000 past its first
 * position or no position source is available, then hides the overlay.
 */
class PlaybackWatcher extends Thread {
    final Player1Activity activity;

    /**
     * Not used here; HideOverlayRunnable passes it to setMagicZoomState.
     */
    int index = -1;
    long startPosition = 0;
    long position = 0;

    public PlaybackWatcher(Player1Activity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void run() {
        super.run();

        // wait(200) on this thread's own monitor acts as a sleep, because nothing in the shown
        // code notifies it. An interrupt is printed and the loop goes on.
        while (!activity.rendering) {
            try {
                synchronized (this) {
                    this.wait(200);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (activity.rendering) {
            startPosition = getPlaybackPosition();
            position = startPosition;
        } else {
            Logger.error("test", "player is not rendering!!!");
        }

        do {
            try {
                synchronized (this) {
                    this.wait(200);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            position = getPlaybackPosition();
        } while (position != -1 && position - startPosition < 1000);

        if (activity.handler != null) {
            activity.handler.postDelayed(new HideOverlayRunnable(this), 0);
        }
    }

    /**
     * Returns -1 when there is no source: cloud recording without a playbackListener, or non-live
     * mode without a videoPlayer. Live non-cloud mode adds the player's position to
     * activity.playbackPosition, and playback mode adds it to timelineStartTime.
     */
    private long getPlaybackPosition() {
        long curPosition = -1;
        if (activity.liveMode) {
            if (activity.cameraInfo.isCloudRecording()) {
                if (activity.playbackListener != null) {
                    curPosition = activity.playbackListener.getRealTime();
                }
            } else {
                long startTime = activity.playbackPosition;

                curPosition = startTime + ((VideoPlayer) activity.videoPlayer).getPosition();
            }
        } else {
            if (activity.videoPlayer != null) {
                Logger.error("Player1Activity", "section playing positon : " + activity.videoPlayer.getPosition());
                curPosition = activity.timelineStartTime + activity.videoPlayer.getPosition();
            }
        }
        return curPosition;
    }
}
