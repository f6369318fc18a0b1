/*
 * Settings icon handler with two modes chosen by AppConfig.openSettingsDirectly. Direct mode
 * records an event and opens CameraSettingActivity for this camera's serial number, then calls
 * onReady when notifyAfterSettings is set and a parent callback exists. Otherwise it replaces any
 * open more-menu popup with a fresh one anchored to the settings icon, with the HD/SD switch
 * checked when the camera's HD mode is "On".
 */
package com.arcsoft.privarex;

import android.content.Intent;
import android.view.View;

import com.arcsoft.privarex.setting.CameraSettingActivity;

class PlayerBarController$36
    implements android.view.View.OnClickListener
{

    PlayerBarController$36(PlayerBarController controller)
    {
        this.controller = controller;
    }

    public void onClick(View view)
    {
        if (AppConfig.openSettingsDirectly)
        {
            IPCamApplication.getInstance().trackEvent("1_Video_CameraSettings");
            Intent intent = new Intent();
            intent.putExtra("com.cmcc.hemuyi.src", controller.cameraInfo.getSerialNumber());
            intent.setClass(controller.activity, CameraSettingActivity.class);
            controller.activity.startActivity(intent);
            if (AppConfig.notifyAfterSettings && controller.parentCallback != null)
                controller.parentCallback.onReady();
        } else
        {
            // Dismissing the old popup before creating a new one keeps at most one menu on screen
            // across repeated clicks.
            if (controller.orientationHelper != null)
            {
                controller.orientationHelper.dismiss();
                controller.orientationHelper = null;
            }
            controller.orientationHelper = new MoreMenuPopup(controller.activity);
            // Calling equalsIgnoreCase on getHdVideo requires a non-null mode; "Off" or "Auto"
            // leave the switch unchecked.
            controller.orientationHelper.setHdsdChecked(controller.cameraInfo.getHdVideo().equalsIgnoreCase("On"));
            MoreMenuPopup moremenupopup = controller.orientationHelper;
            boolean shareEnabled;
            // The HD/SD switch is enabled only for an owned camera that is online, not in privacy mode and
            // not updating.
            if (!controller.cameraInfo.isSharedDevice() && controller.cameraInfo.isOnline() && controller.cameraInfo.getStandby() != 1 && !controller.cameraInfo.isUpdateInstalling())
                shareEnabled = true;
            else
                shareEnabled = false;
            moremenupopup.setHdsdEnabled(shareEnabled);
            controller.orientationHelper.show(controller.settingsIcon, new PlayerBarController$36$1(this), PopupSource.LivePreview);
        }
    }

    final PlayerBarController controller;
}
