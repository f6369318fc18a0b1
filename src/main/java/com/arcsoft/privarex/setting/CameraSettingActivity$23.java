/*
 * Click handler for the time-zone row. A selected row only reports failure; otherwise it opens the
 * time-zone editor for this camera and waits for its result.
 */
package com.arcsoft.privarex.setting;

import android.content.Intent;
import android.view.View;

class CameraSettingActivity$23 implements android.view.View.OnClickListener
{

    CameraSettingActivity$23(CameraSettingActivity settingActivity)
    {
        activity = settingActivity;
    }

    @Override
    public void onClick(View view)
    {
        if (activity.timeZoneRow.isSelected())
        {
            activity.showOperationFailed();
        } else
        {
            Intent intent = new Intent(activity, CameraSettingTimezoneEditActivity.class);
            intent.putExtra("com.cmcc.hemuyi.src", activity.cameraInfo.getSrcId());
            // When no profile has been loaded, the editor starts without a current time-zone
            // extra.
            if (activity.profile != null)
            {
                intent.putExtra("com.cmcc.hemuyi.timezone", activity.profile.sTimeZone);
            }
            // Request code 0 is also used by the other screens this activity starts from its rows.
            activity.startActivityForResult(intent, 0);
        }
    }

    final CameraSettingActivity activity;
}
