/*
 * Callback for the delete-camera confirmation. Both buttons dismiss the dialog and clear
 * materialDialog, and the positive button also logs an event and calls updateEnabledState(false)
 * on the activity.
 */
package com.arcsoft.privarex.setting;

import com.arcsoft.privarex.IPCamApplication;
import com.privarex.materialdialog.MaterialDialog;
import com.privarex.materialdialog.MaterialDialogCallback;

class CameraSettingActivity$59
  extends MaterialDialogCallback
{
  final CameraSettingActivity activity;
  
  CameraSettingActivity$59(CameraSettingActivity paramCameraSettingActivity)
  {
    this.activity = paramCameraSettingActivity;
  }
  
  @Override
  public void onPositive(MaterialDialog paramMaterialDialog)
  {
    paramMaterialDialog.dismiss();
    this.activity.materialDialog = null;
    IPCamApplication.getInstance().trackEvent("1_Settings_DeleteCamera");
    // materialDialog is already null when updateEnabledState runs, so that call sees no open
    // material dialog.
    this.activity.updateEnabledState(false);
  }
  
  @Override
  public void onNegative(MaterialDialog paramMaterialDialog)
  {
    paramMaterialDialog.dismiss();
    this.activity.materialDialog = null;
  }
}
