/*
 * Applies a camera on/off value from a 1816 message on the handler thread. It is ignored unless
 * the sender matches this camera's serial number. The value is parsed to an int, and cameraInfo is
 * enabled only when it equals 1. Turning on re-enters the loading state if the screen is showing
 * in live mode with no player yet. Turning off in live mode stops the player, shows the camera-off
 * text, resets and disables the controls, and hides the progress bar and possibly the first image.
 */
package com.arcsoft.privarex;

import android.view.View;
import com.arcsoft.privarex.xmpp.XmppRequest;
import com.cmcc.hemuyi.R;

class Player1Activity$12$4 implements Runnable {
    final Player1Activity$12 callback;
    final XmppRequest xmppMessage;

    Player1Activity$12$4(Player1Activity$12 callback, XmppRequest xmppRequest) {
        this.callback = callback;
        this.xmppMessage = xmppRequest;
    }

    @Override
    public void run() {
        if (this.callback.activity.cameraInfo.getSerialNumber().equalsIgnoreCase(this.xmppMessage.getFrom())) {
            // String.valueOf turns the value into text before parseInt, so a non-numeric value
            // throws from here. Any number other than 1, such as 0 or 2, counts as off.
            int i = Integer.parseInt(String.valueOf(this.xmppMessage.getValue()));
            this.callback.activity.cameraInfo.setEnabled(i == 1);
            if (i == 1) {
                // Nothing is restarted here when a player already exists or the screen is not
                // showing; only the loading state is changed.
                if (this.callback.activity.showOnResume && this.callback.activity.liveMode && this.callback.activity.videoPlayer == null) {
                    this.callback.activity.updateLoadingState(false);
                }
            } else if (this.callback.activity.liveMode) {
                this.callback.activity.stopVideoPlayer();
                if (this.callback.activity.messageText != null) {
                    this.callback.activity.messageText.setVisibility(View.VISIBLE);
                    this.callback.activity.messageText.setText(this.callback.activity.getResources().getString(R.string.camera_turned_off));
                }
                this.callback.activity.playerController.resetPlayState();
                this.callback.activity.playerController.hideLiveControls();
                this.callback.activity.playerController.setLiveEnabled(false);
                this.callback.activity.playerController.showCameraOff();
                this.callback.activity.playerController.setControlsEnabled(false);
                if (this.callback.activity.progressBar != null) {
                    this.callback.activity.progressBar.setVisibility(View.GONE);
                }
                // The first image is hidden only when the config flag is set and the image is
                // currently visible.
                if (AppConfig.hideFirstImageOnStop && this.callback.activity.firstShowImage.getVisibility() == View.VISIBLE) {
                    this.callback.activity.firstShowImage.setVisibility(View.GONE);
                }
            }
        }
    }
}
