/*
 * Checkbox listener that enables the positive button of the activity's current materialDialog only
 * while the box is checked. The action therefore cannot be confirmed until the box is ticked.
 */
package com.arcsoft.privarex.setting;

import android.widget.CompoundButton;

import com.privarex.materialdialog.DialogAction;

class CameraSettingActivity$56
  implements CompoundButton.OnCheckedChangeListener
{
  final CameraSettingActivity activity;
  
  CameraSettingActivity$56(CameraSettingActivity paramCameraSettingActivity)
  {
    this.activity = paramCameraSettingActivity;
  }
  
  @Override
  public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    if (paramBoolean)
    {
      // Relies on materialDialog being assigned while this checkbox can fire; a null reference
      // here throws.
      this.activity.materialDialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
      return;
    }
    this.activity.materialDialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
  }
}
