/*
 * Receives the outcome of a section delete.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.cloud.SectionDeleteListener;
import com.arcsoft.privarex.cloud.TimelineSectionDeleteTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;

class PlayerBarController$115 implements SectionDeleteListener {
  final PlayerBarController controller;

  PlayerBarController$115(final PlayerBarController paramPlayerBarController) {
    this.controller = paramPlayerBarController;
  }

  @Override
  public void onSectionDeleted(TimelineSectionDeleteTask paramTimelineSectionDeleteTask,
      boolean paramBoolean, int paramInt) {
    // On success the selection is reset before the timeline reloads, so no range points at deleted
    // data. On failure the session ends and a toast appears. The error code is not used.
    if (paramBoolean) {
      this.controller.timeline.resetSelection();
      this.controller.loadTimeline(true, true);
    } else {
      this.controller.stopTalkSession();
      DeviceUtils.showToast(this.controller.activity,
          R.string.recorded_video_manager_delete_failed);
    }
  }
}
