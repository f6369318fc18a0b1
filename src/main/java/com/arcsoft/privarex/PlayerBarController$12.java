package com.arcsoft.privarex;

import android.content.Intent;

import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.xmpp.RegionBounds;
import com.arcsoft.privarex.xmpp.ResponseListener;
import com.arcsoft.privarex.xmpp.ScheduleFields;
import com.cmcc.hemuyi.R;

/**
 * Same handling as the SettingCallback result, but driven by the response's result code.
 */
class PlayerBarController$12 implements ResponseListener {
  final PlayerBarController controller;

  PlayerBarController$12(final PlayerBarController paramPlayerBarController) {
    this.controller = paramPlayerBarController;
  }

  @Override
  public void onResponse(String paramString, ScheduleFields paramScheduleFields,
      RegionBounds paramRegionBounds) {
    // The dialog is hidden for every response. Unlike the command-30 handler, this one does not
    // filter by camera.
    this.controller.stopTalkSession();
    if (paramRegionBounds.getResultCode() == 0) {
      this.controller.hiddenView.setVisibility(8);
      this.controller.cameraInfo.setDeviceStatus(1);
      Intent localIntent = new Intent("com.cmcc.hemuyi.DeviceStatusChange");
      localIntent.putExtra("com.cmcc.hemuyi.src", this.controller.cameraInfo.getSerialNumber());
      localIntent.putExtra("com.cmcc.hemuyi.DeviceCurrentStatus",
          this.controller.cameraInfo.getDeviceStatus());
      this.controller.activity.sendBroadcast(localIntent);
      return;
    }
    // On failure the switch goes back to unchecked, passing false as the second argument.
    DeviceUtils.showToast(this.controller.activity, R.string.msg_18);
    this.controller.settingsSwitch.setChecked(false, false);
  }
}
