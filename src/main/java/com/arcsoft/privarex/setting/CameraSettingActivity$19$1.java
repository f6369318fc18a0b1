/*
 * Takes the result of the motion sensitivity fragment and closes it. It then writes the returned
 * sensitivities, levels and motion regions back into the activity, refreshes the display and calls
 * checkUpdate().
 */
package com.arcsoft.privarex.setting;

import android.os.Bundle;

import java.util.ArrayList;

class CameraSettingActivity$19$1
  implements BundleCallback
{
  final CameraSettingActivity$19 listener;

  CameraSettingActivity$19$1(CameraSettingActivity$19 listener)
  {
    this.listener = listener;
  }

  @Override
  public void onResult(Bundle bundle)
  {
    if (this.listener.activity.profileDialog != null)
    {
      this.listener.activity.profileDialog.hideFragment();
      this.listener.activity.profileDialog = null;
      this.listener.activity.activeDialog = null;
    }
    if (this.listener.activity.profile != null)
    {
      // Missing keys fall back to 100 for motion and 50 for sound, the same defaults used when the
      // fragment is opened.
      this.listener.activity.profile.iMotionSensitivity = bundle.getInt("com.cmcc.hemuyi.AlertsMotionSensitive", 100);
      this.listener.activity.profile.iSoundSensitivity = bundle.getInt("com.cmcc.hemuyi.AlertsSoundSensitive", 50);
      int motionLevel = bundle.getInt("com.cmcc.hemuyi.AlertsMotionSensitivityLevel", -1);
      int soundLevel = bundle.getInt("com.cmcc.hemuyi.AlertsSoundSensitivityLevel", -1);
      // A missing level reads as -1, and only positive values are stored. For example, -1 leaves
      // iMotionSensLevel unchanged.
      if (motionLevel > 0)
        this.listener.activity.profile.iMotionSensLevel = motionLevel;
      if (soundLevel > 0)
        this.listener.activity.profile.iSoundSensLevel = soundLevel;
      ArrayList regionList = bundle.getParcelableArrayList("com.cmcc.hemuyi.MotionRegionList");
      // The region list is replaced rather than merged, and a null list leaves it empty.
      this.listener.activity.motionRegions.clear();
      if (regionList != null)
        this.listener.activity.motionRegions.addAll(regionList);
      this.listener.activity.updateMotionSensitivity();
    }
    this.listener.activity.checkUpdate();
  }
}
