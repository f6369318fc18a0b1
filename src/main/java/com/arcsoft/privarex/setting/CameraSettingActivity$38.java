/*
 * Two-button dialog callback. The positive button calls fetchProfile before closing, and the
 * negative button only closes. Both clear the activity's materialDialog reference.
 */
package com.arcsoft.privarex.setting;

import com.privarex.materialdialog.MaterialDialog;
import com.privarex.materialdialog.MaterialDialogCallback;

class CameraSettingActivity$38 extends MaterialDialogCallback
{

    CameraSettingActivity$38(CameraSettingActivity settingActivity)
    {
        activity = settingActivity;
    }

    @Override
    public void onPositive(MaterialDialog dialog)
    {
        activity.fetchProfile();
        dialog.dismiss();
        activity.materialDialog = null;
    }

    @Override
    public void onNegative(MaterialDialog dialog)
    {
        dialog.dismiss();
        activity.materialDialog = null;
    }

    final CameraSettingActivity activity;
}
