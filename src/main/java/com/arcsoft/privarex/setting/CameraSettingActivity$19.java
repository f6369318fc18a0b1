/*
 * Opens the motion sensitivity fragment for this camera. Its arguments carry the current
 * sensitivities, levels and motion regions, plus the camera's support flags and keys. The fragment
 * reports back through CameraSettingActivity$19$1, which clears the profileDialog and activeDialog
 * set here. A click while the sensitivity row is selected shows a failure and opens nothing.
 */
package com.arcsoft.privarex.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.arcsoft.privarex.IPCamApplication;

class CameraSettingActivity$19
  implements View.OnClickListener
{
  final CameraSettingActivity activity;

  CameraSettingActivity$19(CameraSettingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  @SuppressLint("NewApi")
  public void onClick(View view)
  {
    String defaultKey = null;
    boolean defaultSupported = false;
    if (this.activity.sensitivityItem.isSelected())
    {
      this.activity.showOperationFailed();
      return;
    }
    // Unlike most other rows, the event is tracked only after the selected check passes.
    IPCamApplication.getInstance().trackEvent("1_Settings_EnterSensitivity");
    // Without a profile the fragment still opens, using motion 100 and sound 50.
    int motionSensitivity = this.activity.profile != null ? this.activity.profile.iMotionSensitivity : 100;
    int soundSensitivity = this.activity.profile != null ? this.activity.profile.iSoundSensitivity : 50;
    // Each support flag is false and each key null unless the profile, its support data and that
    // feature's entry are all present.
    boolean motionSupported = this.activity.profile != null && this.activity.profile.cSupport != null && this.activity.profile.cSupport.motionSensitivity != null
        ? this.activity.profile.cSupport.motionSensitivity.support : false;
    // The support keys and motion region support below fall back the same way when the profile
    // or its support data is missing.
    String motionKey = this.activity.profile != null && this.activity.profile.cSupport != null && this.activity.profile.cSupport.motionSensitivity != null
        ? this.activity.profile.cSupport.motionSensitivity.supportKey : null;
    boolean soundSupported = this.activity.profile != null && this.activity.profile.cSupport != null && this.activity.profile.cSupport.soundSensitivity != null
        ? this.activity.profile.cSupport.soundSensitivity.support : false;
    boolean regionsSupported = this.activity.profile != null && this.activity.profile.cSupport != null && this.activity.profile.cSupport.m_motionRegions != null
        ? this.activity.profile.cSupport.m_motionRegions.support : defaultSupported;
    String regionsKey = this.activity.profile != null && this.activity.profile.cSupport != null && this.activity.profile.cSupport.m_motionRegions != null
        ? this.activity.profile.cSupport.m_motionRegions.supportKey : defaultKey;
    Bundle bundle = new Bundle();
    // The activity's own motionRegions list goes into the bundle, and the callback later clears
    // and refills that same list.
    bundle.putParcelableArrayList("com.cmcc.hemuyi.MotionRegionList", this.activity.motionRegions);
    bundle.putString("com.cmcc.hemuyi.src", this.activity.cameraInfo.getSerialNumber());
    bundle.putInt("com.cmcc.hemuyi.AlertsMotionSensitive", motionSensitivity);
    // Level keys are written only when a profile exists. Without them the callback reads -1 and
    // keeps the old level.
    if (this.activity.profile != null)
      bundle.putInt("com.cmcc.hemuyi.AlertsMotionSensitivityLevel", this.activity.profile.iMotionSensLevel);
    bundle.putInt("com.cmcc.hemuyi.AlertsSoundSensitive", soundSensitivity);
    if (this.activity.profile != null)
      bundle.putInt("com.cmcc.hemuyi.AlertsSoundSensitivityLevel", this.activity.profile.iSoundSensLevel);
    bundle.putBoolean("com.cmcc.hemuyi.SupportMotionSensitivity", motionSupported);
    bundle.putString("com.cmcc.hemuyi.SupportMotionSensitivityKey", motionKey);
    bundle.putBoolean("com.cmcc.hemuyi.SupportSoundSensitivity", soundSupported);
    bundle.putBoolean("com.cmcc.hemuyi.SupportMotionRegions", regionsSupported);
    bundle.putString("com.cmcc.hemuyi.SupportKeyMotionRegion", regionsKey);
    this.activity.profileDialog = new MotionSensitivityFragment(new CameraSettingActivity$19$1(this), this.activity);
    this.activity.profileDialog.setArguments(bundle);
    this.activity.profileDialog.showFragment();
    this.activity.activeDialog = this.activity.profileDialog;
  }
}
