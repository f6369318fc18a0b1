/*
 * Dialog button handler that inverts imageFlipItem's checked state to undo the pending toggle. It
 * then dismisses the dialog and clears alertDialog, so the activity holds no reference to a closed
 * dialog.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

class CameraSettingActivity$52
  implements DialogInterface.OnClickListener
{
  final CameraSettingActivity activity;
  
  CameraSettingActivity$52(CameraSettingActivity paramCameraSettingActivity)
  {
    this.activity = paramCameraSettingActivity;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.activity.imageFlipItem.setChecked(this.activity.imageFlipItem.isChecked() ^ true, false);
    paramDialogInterface.dismiss();
    this.activity.alertDialog = null;
  }
}
