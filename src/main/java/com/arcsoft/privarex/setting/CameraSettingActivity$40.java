/*
 * Dialog button handler that closes the dialog, sends request 30 with the activity's current
 * hdVideoLevel, and clears the alertDialog reference.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

class CameraSettingActivity$40
    implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialog, int i)
    {
        dialog.dismiss();
        activity.sendRequest(30, activity.hdVideoLevel);
        activity.alertDialog = null;
    }

    final CameraSettingActivity activity;

    CameraSettingActivity$40(CameraSettingActivity settingActivity)
    {
        activity = settingActivity;
    }
}
