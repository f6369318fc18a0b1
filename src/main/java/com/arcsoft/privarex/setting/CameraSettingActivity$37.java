/*
 * Dialog button handler that only closes the dialog and clears the activity's materialDialog
 * reference, so the activity no longer holds a dismissed dialog.
 */
package com.arcsoft.privarex.setting;

import com.privarex.materialdialog.DialogAction;
import com.privarex.materialdialog.DialogCallback;
import com.privarex.materialdialog.MaterialDialog;

class CameraSettingActivity$37
    implements DialogCallback
{

    @Override
    public void onClick(MaterialDialog dialog, DialogAction action)
    {
        dialog.dismiss();
        activity.materialDialog = null;
    }

    final CameraSettingActivity activity;

    CameraSettingActivity$37(CameraSettingActivity settingActivity)
    {
        activity = settingActivity;
    }
}
