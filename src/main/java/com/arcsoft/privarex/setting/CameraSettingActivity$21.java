package com.arcsoft.privarex.setting;

import android.widget.CompoundButton;

/**
 * Public share switch. Turning it on goes through a dialog. Turning it off starts the cancel task
 * immediately, with progress shown.
 */
class CameraSettingActivity$21
  implements CompoundButton.OnCheckedChangeListener
{
  final CameraSettingActivity activity;

  CameraSettingActivity$21(CameraSettingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    if (isChecked)
    {
      this.activity.showSharePublicDialog();
      return;
    }
    this.activity.showProgress();
    new CameraSettingActivity$21$1(this).execute(new Void[0]);
  }
}
