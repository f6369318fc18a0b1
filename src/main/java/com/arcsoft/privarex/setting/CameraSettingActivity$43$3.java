package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

class CameraSettingActivity$43$3
    implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialog, int i)
    {
        // Cancel reverts the switch silently; no request is sent.
        outer.activity.cameraSwitch.setSwitchChecked(!isOn, false);
    }

    final CameraSettingActivity$43 outer;
    final boolean isOn;

    CameraSettingActivity$43$3(CameraSettingActivity$43 outerListener, boolean checked)
    {
        outer = outerListener;
        isOn = checked;
    }
}
