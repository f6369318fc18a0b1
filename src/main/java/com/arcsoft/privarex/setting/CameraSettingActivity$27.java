package com.arcsoft.privarex.setting;

import android.view.View;

import com.cmcc.hemuyi.R;

class CameraSettingActivity$27 implements android.view.View.OnClickListener
{

    CameraSettingActivity$27(CameraSettingActivity settingActivity)
    {
        activity = settingActivity;
    }

    @Override
    public void onClick(View view)
    {
        // Both log buttons send request 61696 and differ only in the value: 1 for the open button,
        // 0 for close.
        if (view.getId() == R.id.camera_setting_rl_open_log)
            activity.sendRequestWithValue(61696, -1, 1);
        else
        if (view.getId() == R.id.camera_setting_rl_close_log)
            activity.sendRequestWithValue(61696, -1, 0);
    }

    final CameraSettingActivity activity;
}
