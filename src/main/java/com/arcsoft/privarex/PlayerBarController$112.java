/*
 * Receives the result of a make-clip task and acts on it according to the mode captured at
 * construction.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.cloud.MakeClipListener;
import com.arcsoft.privarex.cloud.TimelineMakeClipTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;

class PlayerBarController$112 implements MakeClipListener {
  final PlayerBarController controller;
  final int mode;

  PlayerBarController$112(final PlayerBarController paramPlayerBarController, int paramInt) {
    this.controller = paramPlayerBarController;
    this.mode = paramInt;
  }

  @Override
  public void onMakeClipFinished(TimelineMakeClipTask paramTimelineMakeClipTask,
      boolean paramBoolean, int paramInt, long[] paramArrayOfLong) {
    // Success needs a non-empty id array, and only the first id is used. Mode 0 fetches record
    // info with false, mode 1 with true, and mode 2 closes the session and leaves manager mode.
    // Any other mode does nothing.
    if ((paramBoolean) && (paramArrayOfLong != null) && (paramArrayOfLong.length > 0)) {
      if (this.mode == 0)
        this.controller.fetchRecordInfo(paramArrayOfLong[0], false);
      else if (this.mode == 1)
        this.controller.fetchRecordInfo(paramArrayOfLong[0], true);
      else if (this.mode == 2) {
        this.controller.stopTalkSession();
        this.controller.leaveManagerMode();
      }
    } else if (paramInt == 20041) {
      this.controller.stopTalkSession();
      DeviceUtils.showToast(this.controller.activity,
          R.string.recorded_video_manager_cloud_spase_used_up);
    } else {
      this.controller.stopTalkSession();
      DeviceUtils.showToast(this.controller.activity, R.string.setting_failed);
    }
  }
}
