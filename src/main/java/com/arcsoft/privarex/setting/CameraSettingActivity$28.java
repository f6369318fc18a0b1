/*
 * Popup item handler that closes the popup it belongs to, if there is one, and then asks the
 * activity to show the delete-video dialog.
 */
package com.arcsoft.privarex.setting;

import android.view.View;
import android.widget.PopupWindow;

class CameraSettingActivity$28
    implements android.view.View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        // The popup may be null, in which case only the dialog is shown.
        if (popupWindow != null)
        {
            popupWindow.dismiss();
        }
        activity.showDeleteVideoDialog();
    }

    final CameraSettingActivity activity;
    final PopupWindow popupWindow;

    CameraSettingActivity$28(CameraSettingActivity settingActivity, PopupWindow window)
    {
        activity = settingActivity;
        popupWindow = window;
    }
}
