/*
 * Popup item handler that closes its popup, if one was given, and then shows the reboot
 * confirmation.
 */
package com.arcsoft.privarex.setting;

import android.view.View;
import android.widget.PopupWindow;

class CameraSettingActivity$29
    implements android.view.View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        // A null popup is allowed; the confirmation still appears.
        if (popupWindow != null)
        {
            popupWindow.dismiss();
        }
        activity.showRebootConfirm();
    }

    final CameraSettingActivity activity;
    final PopupWindow popupWindow;

    CameraSettingActivity$29(CameraSettingActivity settingActivity, PopupWindow window)
    {
        activity = settingActivity;
        popupWindow = window;
    }
}
