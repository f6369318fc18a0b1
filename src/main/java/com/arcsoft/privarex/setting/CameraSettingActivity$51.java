/*
 * Stores the tapped item index of a single-choice dialog as the activity's hdVideoLevel. Nothing
 * is sent here; the value is acted on elsewhere, such as the comparison in
 * CameraSettingActivity$50.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

class CameraSettingActivity$51
  implements DialogInterface.OnClickListener
{
  final CameraSettingActivity activity;
  
  CameraSettingActivity$51(CameraSettingActivity paramCameraSettingActivity)
  {
    this.activity = paramCameraSettingActivity;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.activity.hdVideoLevel = paramInt;
  }
}
