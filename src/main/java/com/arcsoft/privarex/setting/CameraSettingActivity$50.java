/*
 * Dialog button handler that closes the HD video level dialog and clears the activity's
 * alertDialog reference. It asks for a restart only when the chosen hdVideoLevel differs from the
 * profile's current iHDVideo value.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

class CameraSettingActivity$50
  implements DialogInterface.OnClickListener
{
  final CameraSettingActivity activity;
  
  CameraSettingActivity$50(CameraSettingActivity paramCameraSettingActivity)
  {
    this.activity = paramCameraSettingActivity;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    this.activity.alertDialog = null;
    if (this.activity.hdVideoLevel != this.activity.profile.iHDVideo) {
      this.activity.showRestartDialog();
    }
  }
}
