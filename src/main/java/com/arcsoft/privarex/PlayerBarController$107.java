/*
 * Save action in the timeline manager. It logs the page and a make-clip event, pauses playback,
 * then shows the limit error or queries the record range with mode 1.
 */
package com.arcsoft.privarex;

import android.view.View;

import com.arcsoft.privarex.analytics.EventReporter;
import com.cmcc.hemuyi.R;

class PlayerBarController$107 implements View.OnClickListener {
  final PlayerBarController controller;

  PlayerBarController$107(final PlayerBarController paramPlayerBarController) {
    this.controller = paramPlayerBarController;
  }

  @Override
  public void onClick(View paramView) {
    EventReporter.startPage("Timeline_manager_download");
    IPCamApplication.getInstance().trackEvent("1_Video_MakeClip");
    this.controller.setPlaying(false);
    // The selected state is set in onSeekComplete whenever the timeline selection is too long.
    if (paramView.isSelected()) {
      this.controller.showErrorDialog(
          this.controller.activity.getString(R.string.recorded_video_manager_reach_max_download,
          new Object[] { Long.valueOf(
          this.controller.timeline.getMaxSelectionDurationInMunite()) }));
      return;
    }
    // 1 selects the save mode. Share uses 0 and favorite uses 2.
    this.controller.queryRecordRange(1);
  }
}
