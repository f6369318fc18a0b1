/*
 * Message handler that runs the activity's UI and playback steps; other code posts numbered
 * messages, for example message 21 from the purchase-list runnable to show the activity dialog.
 * Cases attach the surface, tear everything down on disconnect, reload, show progress, refresh the
 * controller, open dialogs, and enter or leave flow-saver mode through 10013 and 10014. Shared
 * activity fields such as videoPlayer, rendering, liveMode and destroyed decide which steps run.
 */
package com.arcsoft.privarex;

import android.os.Handler;
import android.os.Message;

import android.view.View;
import com.cmcc.hemuyi.R;

class Player1Activity$34 extends Handler {
    final /* synthetic */ Player1Activity this$0;

    Player1Activity$34(Player1Activity player1Activity) {
        this.this$0 = player1Activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 14:
                // The surface is attached only when a player exists and the holder's surface is
                // valid; otherwise the case just logs.
                if (this.this$0.videoPlayer == null) {
                    return;
                }
                if (this.this$0.surfaceView.getHolder().getSurface().isValid()) {
                    Logger.error("Player1Activity", "Surface isValid");
                    this.this$0.videoPlayer.setSurface(this.this$0.surfaceView.getHolder());
                    // The holder is handed over twice, once plain and once with format argument 0.
                    this.this$0.videoPlayer.setSurfaceWithFormat(this.this$0.surfaceView.getHolder(), 0);
                    return;
                }
                Logger.error("Player1Activity", "Surface not isValid");
                return;
            case 15:
                // Disconnect teardown: stop playback, show the disconnect text and put the
                // controller into a disabled, cleared state.
                this.this$0.dismissProgress();
                this.this$0.stopVideoPlayer();
                if (this.this$0.messageText != null) {
                    this.this$0.messageText.setVisibility(View.VISIBLE);
                    this.this$0.messageText.setText(this.this$0.getResources().getString(R.string.camera_list_tips_disconnect));
                }
                // Drops any pending 10013 so flow-saver mode cannot start after the disconnect,
                // and cancels purchaseChecker, nulling it so it is not cancelled twice.
                this.this$0.handler.removeMessages(10013);
                if (this.this$0.purchaseChecker != null) {
                    this.this$0.purchaseChecker.cancel();
                    this.this$0.purchaseChecker = null;
                }
                if (this.this$0.progressBar != null) {
                    this.this$0.progressBar.setVisibility(View.GONE);
                }
                this.this$0.freezeLayout.setVisibility(View.GONE);
                if (this.this$0.playerController != null) {
                    this.this$0.playerController.resetPlayState();
                    this.this$0.playerController.resetTalkState();
                    this.this$0.playerController.setFlowSaverMode(false);
                    this.this$0.playerController.setControlsEnabled(false);
                    this.this$0.playerController.clearStatus();
                    this.this$0.playerController.onDisconnected();
                    return;
                }
                return;
            case 16:
                this.this$0.updateLoadingState(true);
                // A new check starts only when no player exists and showOnResume is set.
                if (this.this$0.showOnResume && this.this$0.videoPlayer == null) {
                    this.this$0.checkDvrStatus(false);
                    return;
                }
                return;
            case 17:
                this.this$0.showManyAlertDialog();
                return;
            case 18:
                // The buffering spinner appears only when the config allows it and no frames are
                // being rendered.
                if (AppConfig.showBufferingProgress && !this.this$0.rendering) {
                    this.this$0.progressBar.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            case 19:
                this.this$0.playerController.refreshControls();
                return;
            case 20:
                this.this$0.playerController.refreshTimeline();
                return;
            case 21:
                this.this$0.showActivityDialog();
                return;
            case 22:
                // Any exception from checkDvrStatus is printed and swallowed; once the close
                // broadcast has set destroyed, the check is skipped.
                try {
                    if (!this.this$0.destroyed) {
                        this.this$0.checkDvrStatus(false);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 10013:
                Logger.info("Player1Activity", "StartFlowSaver");
                // Only while rendering: live view is stopped and recorded playback is paused;
                // controls are disabled in both cases.
                if (this.this$0.rendering) {
                    this.this$0.playerController.setFlowSaverMode(true);
                    this.this$0.freezeLayout.setVisibility(View.VISIBLE);
                    if (this.this$0.videoPlayer != null) {
                        if (this.this$0.liveMode) {
                            this.this$0.stopVideoPlayer();
                        } else {
                            this.this$0.pauseVideoPlayer();
                        }
                        this.this$0.progressBar.setVisibility(View.GONE);
                    }
                } else {
                    Logger.info("Player1Activity", "StartFlowSaver not playing");
                }
                if (this.this$0.playerController != null) {
                    this.this$0.playerController.setControlsEnabled(false);
                    return;
                }
                return;
            case 10014:
                Logger.info("Player1Activity", "StopFlowSaver");
                // Clears mobileOverTime and leaves flow-saver mode; with no player a new live
                // stream opens for the camera serial, otherwise the existing player restarts.
                this.this$0.mobileOverTime = false;
                this.this$0.playerController.setFlowSaverMode(false);
                this.this$0.freezeLayout.setVisibility(View.GONE);
                if (this.this$0.videoPlayer == null) {
                    this.this$0.startLiveStream(this.this$0.cameraInfo.getSerialNumber());
                    return;
                } else {
                    this.this$0.restartVideoPlayer();
                    return;
                }
            case 10016:
                this.this$0.playerController.showMobileDataTip();
                this.this$0.mobileTipShown = true;
                return;
            case 10017:
                this.this$0.showMobileOverTimeDialog();
                return;
            default:
                return;
        }
    }
}
