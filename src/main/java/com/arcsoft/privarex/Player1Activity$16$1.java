/*
 * Runs on the handler thread with the session returned for a live preview recorded as "via full
 * relay". The session is accepted only if the screen is still showing, the session is non-null,
 * and the token is the same object as the current videoPlayerTask. A rejected session is paused.
 * An accepted one becomes videoPlayer and is started, and it gets the saved mute setting, a new
 * AudioTalker, the surface if valid, and finally the talker's stream URL.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.analytics.ConnectionStep;
import com.arcsoft.privarex.analytics.EventType;
import com.arcsoft.privarex.analytics.StatisticUtils;
import com.arcsoft.privarex.image.AudioTalker;
import com.arcsoft.privarex.utils.PrefsHelper;

class Player1Activity$16$1 implements Runnable {
    final Player1Activity$16 listener;
    final StreamSession player;
    final Object token;

    Player1Activity$16$1(Player1Activity$16 listener, StreamSession streamSession, Object obj) {
        this.listener = listener;
        this.player = streamSession;
        this.token = obj;
    }

    @Override
    public void run() {
        // Identity comparison with videoPlayerTask rejects results from a request that has since
        // been replaced. For example, if a newer request reassigned the task, this older session
        // is paused here instead of being shown.
        if (!this.listener.activity.showOnResume || this.player == null || this.listener.activity.videoPlayerTask != this.token) {
            Logger.error("Player1Activity", "getVideoPlayer failed: player == " + this.player);
            if (this.player != null) {
                this.player.pause();
                return;
            }
            return;
        }
        Logger.error("Player1Activity", "getVideoPlayer success: player == " + this.player);
        // The session must be a PlayerView, or this cast throws.
        this.listener.activity.videoPlayer = (PlayerView) this.player;
        if (this.listener.activity.videoPlayer != null) {
            this.listener.activity.markLiveRenderStart();
            StatisticUtils.record(EventType.LivePreview, ConnectionStep.Step3, "via full relay");
            // The mute preference defaults to false when the key is absent.
            boolean mute = PrefsHelper.open(this.listener.activity.getApplicationContext(), "GeneralInfo").get("LivePreviewMute", false);
            // buffering is set before start() so it is already true when playback begins.
            this.listener.activity.buffering = true;
            this.listener.activity.videoPlayer.start();
            // Volume is zeroed after start(), and only when the preference asks for mute.
            if (mute) {
                this.listener.activity.videoPlayer.setVolume(0.0f);
            }
            // The talker is built from the listener's context with both flags false, and it
            // replaces any earlier playbackListener.
            this.listener.activity.playbackListener = new AudioTalker(this.listener.context, this.listener.activity.cameraInfo, false, false);
            if (!AppConfig.skipAudioListener && this.listener.activity.playbackListener != null) {
                this.listener.activity.playbackListener.setListener(this.listener.activity.playerController.deviceStateListener);
            }
            // The surface is attached only if it is already valid; otherwise this step is skipped
            // and only logged.
            if (this.listener.activity.surfaceView.getHolder().getSurface().isValid()) {
                Logger.error("Player1Activity", "Surface isValid");
                this.listener.activity.videoPlayer.setSurface(this.listener.activity.surfaceView.getHolder());
            } else {
                Logger.error("Player1Activity", "Surface not isValid");
            }
            // The URL is opened last, after the surface step, and without an empty check.
            this.listener.activity.videoPlayer.openUrl(this.listener.activity.playbackListener.getStreamUrl());
        }
    }
}
