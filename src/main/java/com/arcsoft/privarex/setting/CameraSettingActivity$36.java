package com.arcsoft.privarex.setting;

import android.os.Bundle;

class CameraSettingActivity$36 implements BaseCallback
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
            activity.activeDialog.close();
            activity.activeDialog = null;
        }
        // The rotation is copied only when the key is present and non-negative. The rotate view is
        // refreshed either way.
        int i = bundle.getInt("com.cmcc.hemuyi.RotateImageAngle", -1);
        if (i >= 0)
        {
            activity.profile.iCameraImageRotate = i;
        }
        activity.applyRotate(activity.profile);
        activity.checkUpdate();
    }

    final CameraSettingActivity activity;
}
