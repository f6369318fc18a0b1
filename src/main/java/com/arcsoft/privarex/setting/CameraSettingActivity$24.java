/*
 * Click handler that passes the tapped view to the activity, so the more-options popup is shown
 * for that view.
 */
package com.arcsoft.privarex.setting;

import android.view.View;

class CameraSettingActivity$24 implements android.view.View.OnClickListener
{

    CameraSettingActivity$24(CameraSettingActivity settingActivity)
    {
        activity = settingActivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.showMorePopup(view);
    }

    final CameraSettingActivity activity;
}
