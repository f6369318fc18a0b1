/*
 * Callback for the delete-recorded-video confirmation. The positive button logs an event and
 * reloads the camera details, and both buttons dismiss the dialog and clear materialDialog.
 */
package com.arcsoft.privarex.setting;

import com.arcsoft.privarex.IPCamApplication;
import com.privarex.materialdialog.MaterialDialog;
import com.privarex.materialdialog.MaterialDialogCallback;

class CameraSettingActivity$55
  extends MaterialDialogCallback
{
  final CameraSettingActivity activity;
  
  CameraSettingActivity$55(CameraSettingActivity paramCameraSettingActivity)
  {
    this.activity = paramCameraSettingActivity;
  }
  
  @Override
  public void onPositive(MaterialDialog paramMaterialDialog)
  {
    paramMaterialDialog.dismiss();
    IPCamApplication.getInstance().trackEvent("1_Settings_DeleteRecordVideo");
    // materialDialog is cleared only after loadCameraDetails returns, so that call still sees the
    // old reference.
    this.activity.loadCameraDetails();
    this.activity.materialDialog = null;
  }
  
  @Override
  public void onNegative(MaterialDialog paramMaterialDialog)
  {
    paramMaterialDialog.dismiss();
    this.activity.materialDialog = null;
  }
}
