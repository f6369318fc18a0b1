/*
 * Background task that polls the video player about once a second for bit rate and frame rate
 * while the activity is rendering, and shows them in the updater's text view. collect runs in
 * doInBackground until the task is cancelled, and publishes a two-element array each round. update
 * runs in onProgressUpdate and formats that array. VideoStatsUpdater starts and cancels it.
 */
package com.arcsoft.privarex;

import android.os.SystemClock;

import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.util.SizeFormatter;

class StatsTask extends BaseAsyncTask {
    final VideoStatsUpdater updater;

    StatsTask(VideoStatsUpdater updater) {
        this.updater = updater;
    }

    protected Void collect(Void... params) {
        Integer[] values = new Integer[2];
        while (!isCancelled()) {
            // get the video bit rate
            if (updater.activity.rendering && updater.activity.videoPlayer != null) {
                ((VideoPlayer)updater.activity.videoPlayer).enableStatistics(true);
                // One buffer serves both getConfig calls; only element 0 is read after each call.
                int[] ret = new int[10];
                ((VideoPlayer)updater.activity.videoPlayer).getConfig(updater.bitRateCommand, ret);
                Logger.debug("GetVideoDetailsTask", String.format("video bit rate: %s", ret[0]));
                values[0] = ret[0];

                // get the video fps
                ((VideoPlayer)updater.activity.videoPlayer).getConfig(updater.fpsCommand, ret);
                Logger.debug("GetVideoDetailsTask", String.format("video fps: %s", ret[0]));
                values[1] = ret[0];
            } else {
                // When nothing is rendering, zeros are published, so the text view shows 0 for
                // both values.
                values[0] = 0;
                values[1] = 0;
            }

            publishProgress(values);
            // Cancellation is checked only once per loop, so a stopped task can still publish once
            // more.
            SystemClock.sleep(1000);
        }

        return null;
    }

    protected void update(Integer... values) {
        // Anything other than exactly two values is ignored.
        if (values == null || values.length != 2) {
            return;
        }

        String bitrateText = String.format("Bitrate: %s\n", SizeFormatter.formatSize(values[0]));
        String fpsText = String.format("FPS: %s", values[1]);
        updater.statsView.setText(bitrateText + fpsText);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // Bridges the raw generic AsyncTask methods to the typed helpers.
        return collect((java.lang.Void[]) objects);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        update((java.lang.Integer[]) values);
    }
}
