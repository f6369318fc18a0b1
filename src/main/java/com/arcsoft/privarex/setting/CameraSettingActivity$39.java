/*
 * Dialog button handler that closes the dialog and sets the video-format switch from hdVideoLevel
 * without sending any request.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

class CameraSettingActivity$39
    implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialog, int i)
    {
        dialog.dismiss();
        // The switch ends checked for any level except 1; for example, hdVideoLevel 1 leaves it
        // unchecked.
        activity.videoFormatItem.setSwitchChecked(activity.hdVideoLevel != 1, false);
        activity.alertDialog = null;
    }

    final CameraSettingActivity activity;

    CameraSettingActivity$39(CameraSettingActivity settingActivity)
    {
        activity = settingActivity;
    }
}
