package com.arcsoft.privarex;

import android.content.Intent;

import com.arcsoft.privarex.purchase.SettingCallback;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;

/**
 * Result of the device status setting. Result 0 marks the device status as 1 and broadcasts the
 * change.
 */
class PlayerBarController$11 implements SettingCallback {
  final PlayerBarController controller;

  PlayerBarController$11(final PlayerBarController paramPlayerBarController) {
    this.controller = paramPlayerBarController;
  }

  @Override
  public void onResult(String paramString, int paramInt1, int paramInt2,
      Object paramObject, int paramInt3) {
    this.controller.stopTalkSession();
    // Only paramInt3 decides success. The other arguments are ignored.
    if (paramInt3 == 0) {
      this.controller.hiddenView.setVisibility(8);
      this.controller.cameraInfo.setDeviceStatus(1);
      Intent localIntent = new Intent("com.cmcc.hemuyi.DeviceStatusChange");
      localIntent.putExtra("com.cmcc.hemuyi.src", this.controller.cameraInfo.getSerialNumber());
      localIntent.putExtra("com.cmcc.hemuyi.DeviceCurrentStatus",
          this.controller.cameraInfo.getDeviceStatus());
      this.controller.activity.sendBroadcast(localIntent);
      return;
    }
    DeviceUtils.showToast(this.controller.activity, R.string.msg_18);
    // On failure the switch is reset to unchecked, and the second argument false is passed along
    // with it.
    this.controller.settingsSwitch.setChecked(false, false);
  }
}
