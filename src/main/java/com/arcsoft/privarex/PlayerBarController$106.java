/*
 * Share action in the timeline manager. It logs the page, pauses playback, then shows the
 * maximum-length error or queries the record range with mode 0.
 */
package com.arcsoft.privarex;

import android.view.View;

import com.arcsoft.privarex.analytics.EventReporter;
import com.cmcc.hemuyi.R;

class PlayerBarController$106 implements View.OnClickListener {
  final PlayerBarController controller;

  PlayerBarController$106(final PlayerBarController paramPlayerBarController) {
    this.controller = paramPlayerBarController;
  }

  @Override
  public void onClick(View paramView) {
    EventReporter.startPage("Timeline_manager_share");
    this.controller.setPlaying(false);
    // Selected means the selection is too long, as set in onSeekComplete. The limit
    // message is shown instead.
    if (paramView.isSelected()) {
      this.controller.showErrorDialog(
          this.controller.activity.getString(
              R.string.recorded_video_manager_reach_max_share,
              new Object[] { Long.valueOf(
                  this.controller.timeline.getMaxSelectionDurationInMunite()) }));
      return;
    }
    // Share passes 0 here. The save and favorite listeners pass 1 and 2.
    this.controller.queryRecordRange(0);
  }
}
