package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

/**
 * Confirm handler for public sharing.
 */
class CameraSettingActivity$64
  implements DialogInterface.OnClickListener
{
  final CameraSettingActivity activity;
  
  CameraSettingActivity$64(CameraSettingActivity paramCameraSettingActivity)
  {
    this.activity = paramCameraSettingActivity;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    this.activity.alertDialog = null;
    // Progress is shown before the task starts; the task hides it in all outcomes.
    this.activity.showProgress();
    new CameraSettingActivity$64$1(this).execute(new Void[0]);
  }
}
