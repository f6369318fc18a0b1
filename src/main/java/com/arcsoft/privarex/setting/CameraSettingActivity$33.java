/*
 * Click handler for the rotate row. When the row is selected, the click only shows the failure
 * message; otherwise the rotate dialog opens.
 */
package com.arcsoft.privarex.setting;

import android.view.View;

class CameraSettingActivity$33 implements android.view.View.OnClickListener
{

    CameraSettingActivity$33(CameraSettingActivity settingActivity)
    {
        activity = settingActivity;
    }

    @Override
    public void onClick(View view)
    {
        if (activity.rotateItem.isSelected())
        {
            activity.showOperationFailed();
        } else
        {
            activity.openRotateDialog();
        }
    }

    final CameraSettingActivity activity;
}
