/*
 * Button handler that closes the alert dialog and clears the activity's alertDialog reference,
 * changing no setting.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

class CameraSettingActivity$46
    implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialog, int i)
    {
        dialog.dismiss();
        activity.alertDialog = null;
    }

    final CameraSettingActivity activity;

    CameraSettingActivity$46(CameraSettingActivity settingActivity)
    {
        activity = settingActivity;
    }
}
