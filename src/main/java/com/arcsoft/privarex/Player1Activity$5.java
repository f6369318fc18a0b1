/*
 * Resets the video surface to full screen with no margins or scale, updates the zoom tag, restarts
 * playback, then starts a PlaybackWatcher for direction 0 or 1.
 */
package com.arcsoft.privarex;

import android.view.ViewGroup;

class Player1Activity$5 implements Runnable {
  final Player1Activity activity;
  final ViewGroup.MarginLayoutParams lp;
  final int direction;

  Player1Activity$5(final Player1Activity activity, final ViewGroup.MarginLayoutParams lp, final int direction) {
    this.activity = activity;
    this.lp = lp;
    this.direction = direction;
  }
  
  @Override
  public void run() {
    Logger.debug("TestLayout", "4");
    // screenSize holds width at index 0 and height at index 1.
    this.lp.width = this.activity.screenSize[0];
    this.lp.height = this.activity.screenSize[1];
    this.lp.leftMargin = 0;
    this.lp.topMargin = 0;
    this.lp.rightMargin = 0;
    this.lp.bottomMargin = 0;
    // The float margins and scale are reset too so they stay in line with the zeroed layout
    // params.
    this.activity.marginLeftF = 0.0f;
    this.activity.marginTopF = 0.0f;
    this.activity.marginRightF = 0.0f;
    this.activity.marginBottomF = 0.0f;
    this.activity.applySurfaceLayout(this.lp, "onPlayerMagicZoneStatueChanged");
    this.activity.surfaceScale = 1.0f;
    this.activity.scaledWidth = this.activity.screenSize[0];
    this.activity.scaledHeight = this.activity.screenSize[1];
    this.activity.playerController.updateZoomTag(this.activity.surfaceView, this.activity.screenSize[0], this.activity.screenSize[1]);
    this.activity.restartVideoPlayer();
    // Any direction other than 0 or 1 starts no watcher.
    if (this.direction == 1) {
      new PlaybackWatcher(this.activity, this.direction).start();
    }
    else if (this.direction == 0) {
      new PlaybackWatcher(this.activity, this.direction).start();
    }
  }
}
