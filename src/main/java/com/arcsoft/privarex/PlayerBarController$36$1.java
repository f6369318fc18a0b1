/*
 * Handles choices from the more-menu popup. Settings opens CameraSettingActivity with the camera
 * serial number as the extra, detail opens camera sharing, and the HD/SD toggle stores the new
 * state in isPlaybackMode and restarts the camera with it. Recorded videos and add device do
 * nothing.
 */
package com.arcsoft.privarex;

import android.content.Intent;

import com.arcsoft.privarex.setting.CameraSettingActivity;

class PlayerBarController$36$1
    implements MoreMenuListener
{

    PlayerBarController$36$1(PlayerBarController$36 owner)
    {
        this.owner = owner;
    }

    public void onSettingsClick()
    {
        IPCamApplication.getInstance().trackEvent("1_Video_CameraSettings");
        Intent intent1 = new Intent();
        intent1.putExtra("com.cmcc.hemuyi.src", owner.controller.cameraInfo.getSerialNumber());
        intent1.setClass(owner.controller.activity, CameraSettingActivity.class);
        owner.controller.activity.startActivity(intent1);
    }

    public void onDetailClick()
    {
        owner.controller.openCameraShare();
    }

    public void onRecordedVideosClick()
    {
    }

    public void onHdsdToggled(boolean hdOn)
    {
        owner.controller.isPlaybackMode = hdOn;
        owner.controller.restartCamera(hdOn);
    }

    public void onAddDeviceClick()
    {
    }

    final PlayerBarController$36 owner;
}
