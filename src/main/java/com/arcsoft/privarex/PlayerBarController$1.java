/*
 * Handles device command responses for the controller's camera and keeps the HD-video setting, the
 * playback flags and the talk session in step with them. A response is ignored unless its serial
 * matches the camera's, ignoring case. A left value of 0 commits local state for top 1793. Any
 * other left value rolls the UI back to the stored camera state.
 */
package com.arcsoft.privarex;

import android.widget.TextView;

import com.arcsoft.privarex.database.CameraDbWriter;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.KeyFlags;
import com.arcsoft.privarex.xmpp.RegionBounds;
import com.arcsoft.privarex.xmpp.ResponseListener;
import com.arcsoft.privarex.xmpp.ScheduleFields;
import com.cmcc.hemuyi.R;

class PlayerBarController$1 implements ResponseListener {
  final PlayerBarController controller;

  PlayerBarController$1(final PlayerBarController paramPlayerBarController) {
    this.controller = paramPlayerBarController;
  }

  @Override
  public void onResponse(String paramString, ScheduleFields paramScheduleFields,
      RegionBounds paramRegionBounds) {
    if (!this.controller.cameraInfo.getSerialNumber().equalsIgnoreCase(paramString)) {
      return;
    }
    // Right value 68 and special keys keep the talk session. Every other response ends it here,
    // before any branch runs.
    if ((paramRegionBounds.getRight() != 68)
        && (!KeyFlags.isSpecialKey(paramRegionBounds.getRight()))) {
      this.controller.stopTalkSession();
    }
    if (paramRegionBounds.getLeft() == 0) {
      if (paramRegionBounds.getTop() != 1793) {
        return;
      }
      if (paramRegionBounds.getRight() == 30) {
        // The stored value follows ptzMode: 1 gives "On", 0 gives "Off" and 2 gives "Auto". Any
        // other mode stores the empty string. The indicator then shows HD only when ptzMode is 1.
        String str = "";
        if (this.controller.ptzMode == 1) {
          str = "On";
        } else if (this.controller.ptzMode == 0) {
          str = "Off";
        } else if (this.controller.ptzMode == 2) {
          str = "Auto";
        }
        this.controller.cameraInfo.setHdVideo(str);
        CameraDbWriter.getInstance().saveCamera(this.controller.cameraInfo);
        this.controller.refreshHdState(this.controller.ptzMode == 1);
        return;
      }
      if (paramRegionBounds.getRight() == 68) {
        // isPlayingBack is set just before the test, so the test depends only on duplexEnabled.
        // When duplex is on, both flags end false and the talk session stops.
        this.controller.isPlayingBack = true;
        if ((this.controller.duplexEnabled) && (this.controller.isPlayingBack)) {
          this.controller.duplexEnabled = false;
          this.controller.isPlayingBack = false;
          this.controller.stopTalkSession();
        }
      }
      return;
    }
    if (!KeyFlags.isSpecialKey(paramRegionBounds.getRight())) {
      DeviceUtils.showToast(this.controller.activity,
          this.controller.activity.getString(R.string.msg_18));
    }
    if (paramRegionBounds.getTop() != 1793) {
      return;
    }
    if (paramRegionBounds.getRight() == 30) {
      // Revert the indicator to the state before the failed request
      this.controller.refreshHdState(this.controller.ptzMode != 1);
      // The label is read from the stored hdVideo, which this path leaves unchanged, so it shows
      // the last committed quality. An unrecognised value leaves the label as it was.
      if ("On".equalsIgnoreCase(this.controller.cameraInfo.getHdVideo())) {
        ((TextView) this.controller.rootView.findViewById(
            R.id.player1_tv_current_biterate)).setText(R.string.setting_video_format_hd);
      } else if ("Off".equalsIgnoreCase(this.controller.cameraInfo.getHdVideo())) {
        ((TextView) this.controller.rootView.findViewById(
            R.id.player1_tv_current_biterate)).setText(R.string.setting_video_format_sd);
      } else if ("Auto".equalsIgnoreCase(this.controller.cameraInfo.getHdVideo())) {
        ((TextView) this.controller.rootView.findViewById(
            R.id.player1_tv_current_biterate)).setText(R.string.setting_video_format_auto);
      }
    } else if (paramRegionBounds.getRight() == 68) {
      // The toggle is reset from the stored sort index and is checked only when that index is 1.
      this.controller.magicZoomToggle
          .setChecked(this.controller.cameraInfo.getSortIndex() == 1);
      this.controller.stopTalkSession();
    }
  }
}
