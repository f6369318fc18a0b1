/*
 * Button handler that closes the alert dialog and clears the activity's alertDialog reference
 * without sending any request.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

class CameraSettingActivity$49
    implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialog, int i)
    {
        dialog.dismiss();
        activity.alertDialog = null;
    }

    final CameraSettingActivity activity;

    CameraSettingActivity$49(CameraSettingActivity settingActivity)
    {
        activity = settingActivity;
    }
}
