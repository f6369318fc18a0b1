/*
 * Reacts to the rotate image switch, and only turning it on is tracked. A selected row schedules a
 * rollback 50 ms later; otherwise the rotate dialog is shown instead of a request being sent
 * directly.
 */
package com.arcsoft.privarex.setting;

import android.widget.CompoundButton;

import com.arcsoft.privarex.IPCamApplication;

class CameraSettingActivity$16
  implements CompoundButton.OnCheckedChangeListener
{
  final CameraSettingActivity activity;

  CameraSettingActivity$16(CameraSettingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    if (isChecked)
      IPCamApplication.getInstance().trackEvent("1_Settings_RotateImage");
    if (this.activity.rotateItem.isSelected())
    {
      this.activity.handler.postDelayed(new CameraSettingActivity$16$1(this, isChecked), 50L);
    }
    else
    {
      this.activity.showRotateDialog();
    }
  }
}
