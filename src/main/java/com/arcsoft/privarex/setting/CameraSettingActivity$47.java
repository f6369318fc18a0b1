/*
 * Dialog handler for the video-quality choice. It closes the dialog and maps videoQualityLevel to
 * a quality name. It then asks for a restart confirmation when that name differs from the
 * profile's current quality.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

class CameraSettingActivity$47
    implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialog, int i)
    {
        if (dialog != null)
        {
            dialog.dismiss();
        }
        activity.alertDialog = null;
        // Levels 1, 2 and 3 map to Low, Medium and High; any other level leaves the name empty.
        String quality = "";
        if (activity.videoQualityLevel == 1)
        {
            quality = "Low";
        } else
        if (activity.videoQualityLevel == 2)
        {
            quality = "Medium";
        } else
        if (activity.videoQualityLevel == 3)
        {
            quality = "High";
        }
        // The comparison ignores case, so level 3 against a stored "high" shows nothing, and a
        // null stored quality always counts as different. With no profile there is no prompt.
        if (activity.profile != null && !quality.equalsIgnoreCase(activity.profile.sVideoQuality))
        {
            activity.showRestartConfirm();
        }
    }

    final CameraSettingActivity activity;

    CameraSettingActivity$47(CameraSettingActivity settingActivity)
    {
        activity = settingActivity;
    }
}
