/*
 * Delayed undo for a refused camera switch change. It sets the switch back to the opposite of the
 * requested state and shows the failure message.
 */
package com.arcsoft.privarex.setting;

class CameraSettingActivity$43$1
    implements Runnable
{

    @Override
    public void run()
    {
        // With isOn true the switch ends unchecked, and with isOn false it ends checked.
        outer.activity.cameraSwitch.setSwitchChecked(!isOn, false);
        outer.activity.showOperationFailed();
    }

    final CameraSettingActivity$43 outer;
    final boolean isOn;

    CameraSettingActivity$43$1(CameraSettingActivity$43 outerListener, boolean checked)
    {
        outer = outerListener;
        isOn = checked;
    }
}
