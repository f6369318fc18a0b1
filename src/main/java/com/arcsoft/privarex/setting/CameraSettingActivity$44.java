/*
 * Night-mode dialog callback. The positive button logs an event for the chosen level and sends
 * request 21 only when that level differs from the profile's iNightVision. The negative button
 * only closes. Both buttons clear materialDialog.
 */
package com.arcsoft.privarex.setting;

import com.arcsoft.privarex.IPCamApplication;
import com.privarex.materialdialog.MaterialDialog;
import com.privarex.materialdialog.MaterialDialogCallback;

class CameraSettingActivity$44 extends MaterialDialogCallback
{

    CameraSettingActivity$44(CameraSettingActivity settingActivity)
    {
        activity = settingActivity;
    }

    @Override
    public void onPositive(MaterialDialog dialog)
    {
        dialog.dismiss();
        // Level 0 logs the turn-off event, level 1 the turn-on event, and any other level the auto
        // event.
        if (activity.nightModeLevel == 0)
        {
            IPCamApplication.getInstance().logEvent("1_Settings_TurnOffNightMode");
        } else
        if (activity.nightModeLevel == 1)
        {
            IPCamApplication.getInstance().logEvent("1_Settings_TurnOnNightMode");
        } else
        {
            IPCamApplication.getInstance().logEvent("1_Settings_AutoNightMode");
        }
        // This reads profile.iNightVision, so a profile must be loaded. Picking the level already
        // stored, such as 1 when iNightVision is 1, sends nothing.
        if (activity.nightModeLevel != activity.profile.iNightVision)
        {
            activity.sendRequest(21, activity.nightModeLevel);
        }
        activity.materialDialog = null;
    }

    @Override
    public void onNegative(MaterialDialog dialog)
    {
        dialog.dismiss();
        activity.materialDialog = null;
    }

    final CameraSettingActivity activity;
}
