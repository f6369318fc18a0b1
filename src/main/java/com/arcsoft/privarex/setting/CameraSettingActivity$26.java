/*
 * Click handler for the remove-camera row. A selected row only shows the failure message;
 * otherwise the remove-camera dialog opens.
 */
package com.arcsoft.privarex.setting;

import android.view.View;

class CameraSettingActivity$26 implements android.view.View.OnClickListener
{

    CameraSettingActivity$26(CameraSettingActivity settingActivity)
    {
        activity = settingActivity;
    }

    @Override
    public void onClick(View view)
    {
        if (activity.removeCameraRow.isSelected())
        {
            activity.showOperationFailed();
        } else
        {
            activity.showRemoveCameraDialog();
        }
    }

    final CameraSettingActivity activity;
}
