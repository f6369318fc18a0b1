/*
 * Favorite action in the timeline manager. It logs the page, pauses playback, then shows the
 * favorite limit error or queries the record range with mode 2.
 */
package com.arcsoft.privarex;

import android.view.View;

import com.arcsoft.privarex.analytics.EventReporter;
import com.cmcc.hemuyi.R;

class PlayerBarController$109 implements View.OnClickListener {
  final PlayerBarController controller;

  PlayerBarController$109(final PlayerBarController paramPlayerBarController) {
    this.controller = paramPlayerBarController;
  }

  @Override
  public void onClick(View paramView) {
    EventReporter.startPage("Timeline_manager_favorite");
    this.controller.setPlaying(false);
    // This is selected when onSeekComplete found the selection too long.
    if (paramView.isSelected()) {
      this.controller.showErrorDialog(
          this.controller.activity.getString(R.string.recorded_video_manager_reach_max_favorite,
          new Object[] { Long.valueOf(
          this.controller.timeline.getMaxSelectionDurationInMunite()) }));
      return;
    }
    this.controller.queryRecordRange(2);
  }
}
