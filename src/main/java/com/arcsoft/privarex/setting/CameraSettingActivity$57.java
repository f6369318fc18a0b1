/*
 * Dialog button handler that dismisses the dialog and then calls requestUnbind on the activity. It
 * leaves the activity's dialog fields unchanged.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

class CameraSettingActivity$57
  implements DialogInterface.OnClickListener
{
  final CameraSettingActivity activity;
  
  CameraSettingActivity$57(CameraSettingActivity paramCameraSettingActivity)
  {
    this.activity = paramCameraSettingActivity;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    this.activity.requestUnbind();
  }
}
