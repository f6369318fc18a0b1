/*
 * Popup item handler that closes its popup, if one was given, and then opens the remove-camera
 * dialog.
 */
package com.arcsoft.privarex.setting;

import android.view.View;
import android.widget.PopupWindow;

class CameraSettingActivity$30
    implements android.view.View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        // A null popup is skipped, and the dialog is still shown.
        if (popupWindow != null)
        {
            popupWindow.dismiss();
        }
        activity.showRemoveCameraDialog();
    }

    final CameraSettingActivity activity;
    final PopupWindow popupWindow;

    CameraSettingActivity$30(CameraSettingActivity settingActivity, PopupWindow window)
    {
        activity = settingActivity;
        popupWindow = window;
    }
}
