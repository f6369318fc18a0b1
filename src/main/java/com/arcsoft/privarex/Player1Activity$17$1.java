/*
 * Runs on the handler thread with the session from a live preview recorded as "via p2p". It uses
 * the same acceptance test as the relay path: showing, non-null, and token identical to
 * videoPlayerTask. It differs in that no render start is marked, the surface is attached before
 * the AudioTalker is created (with the first flag true), the URL is opened only when non-empty,
 * and every step after the assignment sits in one try block.
 */
package com.arcsoft.privarex;

import android.text.TextUtils;

import com.arcsoft.privarex.analytics.ConnectionStep;
import com.arcsoft.privarex.analytics.EventType;
import com.arcsoft.privarex.analytics.StatisticUtils;
import com.arcsoft.privarex.image.AudioTalker;
import com.arcsoft.privarex.utils.PrefsHelper;

class Player1Activity$17$1 implements Runnable {
    final Player1Activity$17 listener;
    final StreamSession player;
    final Object token;

    Player1Activity$17$1(Player1Activity$17 listener, StreamSession streamSession, Object obj) {
        this.listener = listener;
        this.player = streamSession;
        this.token = obj;
    }

    @Override
    public void run() {
        // A rejected session is paused, so a late result from a superseded request is not left
        // running.
        if (!this.listener.activity.showOnResume || this.player == null || this.listener.activity.videoPlayerTask != this.token) {
            Logger.error("Player1Activity", "getVideoPlayer failed: player == " + this.player);
            if (this.player != null) {
                this.player.pause();
                return;
            }
            return;
        }
        // videoPlayer is assigned outside the try block, so it stays set even if a later step
        // throws.
        this.listener.activity.videoPlayer = (PlayerView) this.player;
        try {
            StatisticUtils.record(EventType.LivePreview, ConnectionStep.Step3, "via p2p");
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
            // Unlike the relay path, the talker is built from the activity itself with the first
            // flag true.
            this.listener.activity.playbackListener = new AudioTalker(this.listener.activity, this.listener.activity.cameraInfo, true, false);
            // When the talker has no stream URL, the player is started but opens nothing.
            if (!TextUtils.isEmpty(this.listener.activity.playbackListener.getStreamUrl())) {
                this.listener.activity.videoPlayer.openUrl(this.listener.activity.playbackListener.getStreamUrl());
            }
            if (!AppConfig.skipAudioListener && this.listener.activity.playbackListener != null) {
                this.listener.activity.playbackListener.setListener(this.listener.activity.playerController.deviceStateListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
