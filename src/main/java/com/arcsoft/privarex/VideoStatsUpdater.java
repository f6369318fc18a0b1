/*
 * Owns at most one StatsTask that writes bit rate and frame rate into statsView. start cancels any
 * running task before it launches a new one, and stop turns statistics off on the video player
 * before cancelling. StatsTask reads the command codes and statsView from here.
 */
package com.arcsoft.privarex;

import android.widget.TextView;

import com.arcsoft.privarex.utils.BaseAsyncTask;

class VideoStatsUpdater {
    final Player1Activity activity;
    final int minCommand;
    final int fpsCommand;
    final int bitRateCommand;
    TextView statsView;
    private BaseAsyncTask<?, ?, ?> statsTask;

    /** Constructor */
    public VideoStatsUpdater(Player1Activity activity, TextView statsView)
    {
        this.activity = activity;
        minCommand = Integer.MIN_VALUE;
        // Passed to VideoPlayer.getConfig by StatsTask to query frame rate; bitRateCommand
        // likewise queries bit rate.
        fpsCommand = -2147483627;
        bitRateCommand = -2147483628;
        this.statsView = statsView;
    }

    public void start()
    {
        // Keeps a single task running, so repeated start calls never stack pollers.
        stop();

        statsTask = (BaseAsyncTask) new StatsTask(this).execute();
    }

    public void stop()
    {
        if (statsTask != null) {
            // Disable video statistics
            if (activity.videoPlayer != null) {
                ((VideoPlayer)activity.videoPlayer).enableStatistics(false);
            }
            // cancel(true) interrupts the task's sleep, and the loop exits when it next checks
            // isCancelled.
            statsTask.cancel(true);
            statsTask = null;
        }
    }
}
