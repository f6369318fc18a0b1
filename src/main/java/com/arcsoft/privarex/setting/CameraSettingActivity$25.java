/*
 * Click handler for the reboot row. When the row is selected, the reboot is refused with a failure
 * message; otherwise the user is asked to confirm the reboot.
 */
package com.arcsoft.privarex.setting;

import android.view.View;

class CameraSettingActivity$25 implements android.view.View.OnClickListener
{

    CameraSettingActivity$25(CameraSettingActivity settingActivity)
    {
        activity = settingActivity;
    }

    @Override
    public void onClick(View view)
    {
        if (activity.rebootCameraRow.isSelected())
        {
            activity.showOperationFailed();
        } else
        {
            activity.showRebootConfirm();
        }
    }

    final CameraSettingActivity activity;
}
