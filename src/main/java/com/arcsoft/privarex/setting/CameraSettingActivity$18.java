/*
 * Starts device registration for this camera on click, but only when the device manager reports
 * its serial as not yet registered. Outcomes arrive through CameraSettingActivity$18$1.
 */
package com.arcsoft.privarex.setting;

import android.view.View;

import com.arcsoft.privarex.andlink.AndLinkDeviceManager;

class CameraSettingActivity$18
  implements View.OnClickListener
{
  final CameraSettingActivity activity;

  CameraSettingActivity$18(CameraSettingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    if (!AndLinkDeviceManager.getInstance().isCameraRegistered(this.activity.cameraInfo.getSerialNumber()))
      AndLinkRegister.getInstance().startRegister(this.activity.cameraInfo, new CameraSettingActivity$18$1(this));
  }
}
