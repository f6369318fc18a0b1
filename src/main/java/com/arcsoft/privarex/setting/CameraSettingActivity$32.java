/*
 * Click handler for the night-mode row. A selected row only reports failure; otherwise the
 * night-mode dialog opens.
 */
package com.arcsoft.privarex.setting;

import android.view.View;

class CameraSettingActivity$32 implements android.view.View.OnClickListener
{

    CameraSettingActivity$32(CameraSettingActivity settingActivity)
    {
        activity = settingActivity;
    }

    @Override
    public void onClick(View view)
    {
        if (activity.nightModeItem.isSelected())
        {
            activity.showOperationFailed();
        } else
        {
            activity.openNightModeDialog();
        }
    }

    final CameraSettingActivity activity;
}
