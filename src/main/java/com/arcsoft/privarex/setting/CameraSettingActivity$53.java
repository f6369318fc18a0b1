/*
 * Dialog button handler for image flip. After closing the dialog and clearing alertDialog, it
 * sends request 23 with a degree of 180 when imageFlipItem is checked, and 0 when it is not.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

class CameraSettingActivity$53
  implements DialogInterface.OnClickListener
{
  final CameraSettingActivity activity;
  
  CameraSettingActivity$53(CameraSettingActivity paramCameraSettingActivity)
  {
    this.activity = paramCameraSettingActivity;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    this.activity.alertDialog = null;
    int degree = this.activity.imageFlipItem.isChecked() ? 180 : 0;
    this.activity.sendRequest(23, degree);
  }
}
