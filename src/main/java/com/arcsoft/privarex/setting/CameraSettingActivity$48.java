/*
 * List-selection handler for video quality. It maps the chosen row to videoQualityLevel in reverse
 * order: row 0 gives 3 (High), row 1 gives 2 and row 2 gives 1. Other rows leave the level
 * unchanged, and the dialog stays open.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

class CameraSettingActivity$48
    implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialog, int i)
    {
        if (i == 0)
        {
            activity.videoQualityLevel = 3;
        } else
        if (i == 1)
        {
            activity.videoQualityLevel = 2;
        } else
        if (i == 2)
        {
            activity.videoQualityLevel = 1;
        }
    }

    final CameraSettingActivity activity;

    CameraSettingActivity$48(CameraSettingActivity settingActivity)
    {
        activity = settingActivity;
    }
}
