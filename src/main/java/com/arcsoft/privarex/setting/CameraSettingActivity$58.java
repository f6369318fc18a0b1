/*
 * Dialog button handler that only dismisses the dialog. It changes no activity state, so no stored
 * dialog reference is cleared here.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

class CameraSettingActivity$58
  implements DialogInterface.OnClickListener
{
  final CameraSettingActivity activity;
  
  CameraSettingActivity$58(CameraSettingActivity paramCameraSettingActivity)
  {
    this.activity = paramCameraSettingActivity;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
  }
}
