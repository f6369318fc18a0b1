/*
 * Result handler for the night-mode dialog. It closes the active dialog fragment and copies the
 * returned night-vision values into the profile. It then refreshes the night-mode subtitle and
 * calls checkUpdate.
 */
package com.arcsoft.privarex.setting;

import android.os.Bundle;

class CameraSettingActivity$35 implements BundleCallback
{

    CameraSettingActivity$35(CameraSettingActivity settingActivity)
    {
        activity = settingActivity;
    }

    @Override
    public void onResult(Bundle bundle)
    {
        if (activity.activeDialog != null)
        {
            activity.activeDialog.hideFragment();
            activity.activeDialog = null;
        }
        // Each key defaults to -1 when absent, and only non-negative values overwrite the profile.
        // A bundle carrying only a status of 2 therefore changes iNightVision alone.
        int i = bundle.getInt("com.cmcc.hemuyi.NightVisionStatus", -1);
        int j = bundle.getInt("com.cmcc.hemuyi.NightVisionSensitivityOpen", -1);
        int k = bundle.getInt("com.cmcc.hemuyi.NightVisionSensitivityClose", -1);
        int l = bundle.getInt("com.cmcc.hemuyi.SensitivityLevel", -1);
        // activity.profile must be non-null whenever any value is present, and the subtitle update
        // below reads it in every case.
        if (i >= 0)
        {
            activity.profile.iNightVision = i;
        }
        if (j >= 0)
        {
            activity.profile.iNightVisionSensitivity_Open = j;
        }
        if (k >= 0)
        {
            activity.profile.iNightVisionSensitivity_Close = k;
        }
        if (l >= 0)
        {
            activity.profile.iNightVisionSensitivity_Level = l;
        }
        activity.updateNightModeSubtitle(activity.profile);
        activity.checkUpdate();
    }

    final CameraSettingActivity activity;
}
