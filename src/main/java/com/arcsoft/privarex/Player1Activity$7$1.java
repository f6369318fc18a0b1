/*
 * Applies fresh device info: copies it into the camera record, refreshes the title and controls,
 * decides whether the camera is reachable, and then starts the live preview, prepares the screen
 * for it or logs why it is skipped.
 */
package com.arcsoft.privarex;

import android.view.View;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.esd.DeviceInfo;

class Player1Activity$7$1 implements Runnable {
  final Player1Activity$7 callback;
  final DeviceInfo info;

  Player1Activity$7$1(final Player1Activity$7 callback, final DeviceInfo info) {
    this.callback = callback;
    this.info = info;
  }
  
  @Override
  public void run() {
    // Does nothing once the activity is finishing.
    if (this.callback.activity.isFinishing()) {
      return;
    }
    final CameraInfo from = CameraInfo.fromDeviceInfo(this.info);
    this.callback.activity.cameraInfo.copyFrom(from);
    this.callback.activity.playerController.refreshTitle();
    this.callback.activity.playerController.refreshControls();
    boolean online;
    // Activated cameras count as online only for the owner; others are checked with P2pManager.
    if (this.callback.activity.cameraInfo.isActivated()) {
      online = this.callback.activity.cameraInfo.isOwner();
    }
    else {
      online = P2pManager.isOnline(this.callback.activity.cameraInfo.getSerialNumber());
    }
    // Starts live right away only when the callback came with fromDialog set and no preview has
    // started yet.
    if (!this.callback.activity.playerController.isTimelineActive() && online && this.callback.activity.showOnResume && this.callback.fromDialog && this.callback.activity.cameraInfo.isShared() && !this.callback.activity.previewStarted) {
      this.callback.activity.startLiveStream(this.callback.activity.cameraInfo.getSerialNumber());
    }
    else {
      // Reached when fromDialog is false or a preview has already started; the screen is then set
      // up and live starts only if no preview exists.
      if (!this.callback.activity.playerController.isTimelineActive() && online && this.callback.activity.showOnResume && this.callback.activity.cameraInfo.isShared()) {
        // On first start the progress bar stays hidden; later it shows until the preview begins.
        if (this.callback.activity.firstStart) {
          this.callback.activity.progressBar.setVisibility(View.GONE);
        }
        else if (!this.callback.activity.previewStarted) {
          this.callback.activity.progressBar.setVisibility(View.VISIBLE);
        }
        this.callback.activity.messageText.setVisibility(View.GONE);
        this.callback.activity.playerController.setBottomBarVisible(false);
        this.callback.activity.freezeLayout.setVisibility(View.GONE);
        this.callback.activity.playerController.hideTimelineOverlay();
        if (!this.callback.activity.previewStarted) {
          this.callback.activity.startLiveStream(this.callback.activity.cameraInfo.getSerialNumber());
        }
      }
      else {
        Logger.info("Player1Activity", String.format("skip live preview, update=[%s], online=[%s], show=[%s], shcedule=[%s]", this.callback.activity.playerController.isTimelineActive(), online, this.callback.activity.showOnResume, this.callback.activity.cameraInfo.isShared()));
      }
      // Logged for every path through this else branch, including after a preview start.
      Logger.info("Player1Activity", String.format("skip live preview, update=[%s], online=[%s], show=[%s], delay=[%s], schedule=[%s]", this.callback.activity.playerController.isTimelineActive(), online, this.callback.activity.showOnResume, this.callback.fromDialog, this.callback.activity.cameraInfo.isShared()));
    }
  }
}
