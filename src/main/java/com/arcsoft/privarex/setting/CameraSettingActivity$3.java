/*
 * Click handler for the timing-snapshot settings row. It logs an analytics event, then opens the
 * clip-image settings screen. The screen gets the camera source id, the profile's snapshot status
 * and current level, and the list of available levels.
 */
package com.arcsoft.privarex.setting;

import android.content.Intent;
import android.view.View;

import com.arcsoft.privarex.IPCamApplication;

class CameraSettingActivity$3 implements android.view.View.OnClickListener
{

    CameraSettingActivity$3(CameraSettingActivity settingActivity)
    {
        activity = settingActivity;
    }

    @Override
    public void onClick(View view)
    {
        IPCamApplication.getInstance().logEvent("1_Settings_EnterTimingSnapshot");
        Intent intent = new Intent(activity, CameraSettingClipImagesSettingActivity.class);
        intent.putExtra("com.cmcc.hemuyi.src", activity.cameraInfo.getSrcId());
        // The profile is read without a null check, so this row must only be clickable once a
        // profile has been applied.
        intent.putExtra("com.cmcc.hemuyi.Setting_clip_image_status", activity.profile.bImage);
        intent.putExtra("com.cmcc.hemuyi.Setting_clip_image_current_level", activity.profile.sImageTimingLevel);
        intent.putExtra("com.cmcc.hemuyi.Setting_clip_image_levles", activity.clipImageTimes);
        activity.startActivityForResult(intent, 0);
    }

    final CameraSettingActivity activity;
}
