/*
 * Click handler for viewing timing snapshots. It logs an analytics event and opens the clip-images
 * screen for this camera's source id with request code 0. Unlike the snapshot settings row, it
 * passes no profile values, so it does not read the profile.
 */
package com.arcsoft.privarex.setting;

import android.content.Intent;
import android.view.View;

import com.arcsoft.privarex.IPCamApplication;

class CameraSettingActivity$4 implements android.view.View.OnClickListener
{

    CameraSettingActivity$4(CameraSettingActivity settingActivity)
    {
        activity = settingActivity;
    }

    @Override
    public void onClick(View view)
    {
        IPCamApplication.getInstance().logEvent("1_Settings_ViewTimingSnapshot");
        Intent intent = new Intent(activity, CameraSettingClipImagesActivity.class);
        intent.putExtra("com.cmcc.hemuyi.src", activity.cameraInfo.getSrcId());
        activity.startActivityForResult(intent, 0);
    }

    final CameraSettingActivity activity;
}
