/*
 * Play or pause button for the manager selection.
 */
package com.arcsoft.privarex;

import android.view.View;

class PlayerBarController$111 implements View.OnClickListener {
  final PlayerBarController controller;

  PlayerBarController$111(final PlayerBarController paramPlayerBarController) {
    this.controller = paramPlayerBarController;
  }

  @Override
  public void onClick(View paramView) {
    // With a player view present, setPlaying receives isPaused, so a paused player resumes and a
    // playing one pauses. Without one, the selected range from start to end is played.
    PlayerView localPlayerView = (PlayerView) this.controller.getTalkConfig();
    if (localPlayerView != null)
      this.controller.setPlaying(((VideoPlayer) localPlayerView).isPaused());
    else
      this.controller.selectRange(this.controller.timeline.getSelectedStartTime(),
          this.controller.timeline.getSelectedEndTime());
  }
}
