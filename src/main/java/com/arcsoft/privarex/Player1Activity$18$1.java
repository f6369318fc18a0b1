/*
 * Runs on the handler thread with a session for timeline playback. It uses the same acceptance
 * test as the live paths, and a rejected session is paused. An accepted session becomes
 * videoPlayer: timeline render start is marked, a TimeLinePreview step is recorded, the
 * live-preview mute setting is applied, the player is started, the surface is attached if valid,
 * and events are opened for the stored time range using the activity's timelineKey.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.analytics.ConnectionStep;
import com.arcsoft.privarex.analytics.EventType;
import com.arcsoft.privarex.analytics.StatisticUtils;
import com.arcsoft.privarex.utils.PrefsHelper;

class Player1Activity$18$1 implements Runnable {
    final Player1Activity$18 listener;
    final StreamSession player;
    final Object token;

    Player1Activity$18$1(Player1Activity$18 listener, StreamSession streamSession, Object obj) {
        this.listener = listener;
        this.player = streamSession;
        this.token = obj;
    }

    @Override
    public void run() {
        // The token must be the same object as videoPlayerTask, so a result from an older timeline
        // request ends up in the pause branch below.
        if (this.listener.activity.showOnResume && this.player != null && this.listener.activity.videoPlayerTask == this.token) {
            Logger.error("Player1Activity", "getVideoPlayer success: player == " + this.player);
            this.listener.activity.videoPlayer = (PlayerView) this.player;
            if (this.listener.activity.videoPlayer != null) {
                this.listener.activity.markTimelineRenderStart();
                StatisticUtils.record(EventType.TimeLinePreview, ConnectionStep.Step1);
                // Timeline playback reads the same LivePreviewMute key as live preview.
                boolean mute = PrefsHelper.open(this.listener.activity.getApplicationContext(), "GeneralInfo").get("LivePreviewMute", false);
                this.listener.activity.buffering = true;
                this.listener.activity.videoPlayer.start();
                if (mute) {
                    this.listener.activity.videoPlayer.setVolume(0.0f);
                }
                if (this.listener.activity.surfaceView.getHolder().getSurface().isValid()) {
                    Logger.error("Player1Activity", "Surface isValid");
                    this.listener.activity.videoPlayer.setSurface(this.listener.activity.surfaceView.getHolder());
                } else {
                    Logger.error("Player1Activity", "Surface not isValid");
                }
                // Instead of a stream URL, the listener's time range is opened together with the
                // activity's timelineKey, after the surface step.
                this.listener.activity.videoPlayer.openEvents(this.listener.timeRange, this.listener.activity.timelineKey);
                return;
            }
            return;
        }
        Logger.error("Player1Activity", "getVideoPlayer failed: player == " + this.player);
        if (this.player != null) {
            this.player.pause();
        }
    }
}
