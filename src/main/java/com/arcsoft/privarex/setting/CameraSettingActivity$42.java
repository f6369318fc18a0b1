/*
 * Dialog button handler that closes the dialog, sends request 57 with the currently chosen
 * videoQualityLevel, and clears the alertDialog reference.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

class CameraSettingActivity$42
    implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialog, int i)
    {
        dialog.dismiss();
        activity.sendRequest(57, activity.videoQualityLevel);
        activity.alertDialog = null;
    }

    final CameraSettingActivity activity;

    CameraSettingActivity$42(CameraSettingActivity settingActivity)
    {
        activity = settingActivity;
    }
}
