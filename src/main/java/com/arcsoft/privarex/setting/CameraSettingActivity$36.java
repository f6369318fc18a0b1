/*
 * Result handler for the rotate dialog. It closes the active dialog, stores a returned rotation
 * angle in the profile, and refreshes the rotate subtitle and update state.
 */
package com.arcsoft.privarex.setting;

import android.os.Bundle;

class CameraSettingActivity$36 implements BundleCallback
{

    CameraSettingActivity$36(CameraSettingActivity settingActivity)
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
        // A missing angle reads as -1 and leaves iCameraImageRotate unchanged.
        int i = bundle.getInt("com.cmcc.hemuyi.RotateImageAngle", -1);
        if (i >= 0)
        {
            activity.profile.iCameraImageRotate = i;
        }
        activity.updateRotateSubtitle(activity.profile);
        activity.checkUpdate();
    }

    final CameraSettingActivity activity;
}
