/*
 * Dialog action callback that, for any action it receives, dismisses the dialog. It then clears
 * the activity's materialDialog, so the field no longer points at a closed dialog.
 */
package com.arcsoft.privarex.setting;

import com.privarex.materialdialog.DialogAction;
import com.privarex.materialdialog.DialogCallback;
import com.privarex.materialdialog.MaterialDialog;

class CameraSettingActivity$62
  implements DialogCallback
{
  final CameraSettingActivity activity;
  
  CameraSettingActivity$62(CameraSettingActivity paramCameraSettingActivity)
  {
    this.activity = paramCameraSettingActivity;
  }
  
  @Override
  public void onClick(MaterialDialog paramMaterialDialog, DialogAction paramDialogAction)
  {
    paramMaterialDialog.dismiss();
    this.activity.materialDialog = null;
  }
}
