/*
 * Dialog button handler that dismisses the dialog, clears alertDialog, and resets sharePublicItem
 * to unchecked. It passes false as the second argument, as the other switch resets in this
 * activity do.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

class CameraSettingActivity$63
  implements DialogInterface.OnClickListener
{
  final CameraSettingActivity activity;
  
  CameraSettingActivity$63(CameraSettingActivity paramCameraSettingActivity)
  {
    this.activity = paramCameraSettingActivity;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    this.activity.alertDialog = null;
    this.activity.sharePublicItem.setChecked(false, false);
  }
}
