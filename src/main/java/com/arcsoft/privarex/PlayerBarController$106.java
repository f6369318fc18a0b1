package com.arcsoft.privarex;

import android.view.View;

import com.arcsoft.privarex.analytics.EventReporter;
import com.cmcc.hemuyi.R;

/**
 * Share action: it pauses playback, then makes clip mode 0 unless the selection is over the limit.
 */
class PlayerBarController$106 implements View.OnClickListener {
  final PlayerBarController controller;

  PlayerBarController$106(final PlayerBarController paramPlayerBarController) {
    this.controller = paramPlayerBarController;
  }

  @Override
  public void onClick(View paramView) {
    EventReporter.startPage("Timeline_manager_share");
    this.controller.setPlaying(false);
    // Selected means the selection is too long, as set in onSelectionTimeChanged. The limit
    // message is shown instead.
    if (paramView.isSelected()) {
      PlayerBarController.showLimitMessage(this.controller,
          this.controller.activity.getString(
              R.string.recorded_video_manager_reach_max_share,
              new Object[] { Long.valueOf(
                  this.controller.timeline.getMaxSelectionDurationInMunite()) }));
      return;
    }
    PlayerBarController.startMakeClip(this.controller, 0);
  }
}
