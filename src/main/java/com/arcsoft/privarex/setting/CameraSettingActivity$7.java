/*
 * Listener for the video format switch. It logs turning HD off, reverts the switch when
 * videoFormatItem is selected, and otherwise maps checked to hdVideoLevel 1 and unchecked to 0
 * before showing the restart dialog.
 */
package com.arcsoft.privarex.setting;

import android.widget.CompoundButton;

import com.arcsoft.privarex.IPCamApplication;

class CameraSettingActivity$7
  implements CompoundButton.OnCheckedChangeListener
{
  final CameraSettingActivity activity;
  
  CameraSettingActivity$7(CameraSettingActivity paramCameraSettingActivity)
  {
    this.activity = paramCameraSettingActivity;
  }
  
  @Override
  public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    // The event is logged before the check below, so it is recorded even when the change is then
    // reverted.
    if (!paramBoolean) {
      IPCamApplication.getInstance().trackEvent("1_Settings_TurnOffHD");
    }
    if (this.activity.videoFormatItem.isSelected())
    {
      // Revert the switch shortly after, since the change is not allowed now
      this.activity.handler.postDelayed(new CameraSettingActivity$7$1(this, paramBoolean), 50L);
      return;
    }
    this.activity.hdVideoLevel = paramBoolean ? 1 : 0;
    this.activity.showRestartDialog();
  }
}
