/*
 * Checkbox listener that copies the checked state onto the positive button of materialDialog.
 * Checked enables the button and unchecked disables it.
 */
package com.arcsoft.privarex.setting;

import android.widget.CompoundButton;

import com.privarex.materialdialog.DialogAction;

class CameraSettingActivity$60
  implements CompoundButton.OnCheckedChangeListener
{
  final CameraSettingActivity activity;
  
  CameraSettingActivity$60(CameraSettingActivity paramCameraSettingActivity)
  {
    this.activity = paramCameraSettingActivity;
  }
  
  @Override
  public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    if (paramBoolean)
    {
      // materialDialog must be non-null whenever this checkbox can fire; otherwise this call
      // throws NullPointerException.
      this.activity.materialDialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
      return;
    }
    this.activity.materialDialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
  }
}
