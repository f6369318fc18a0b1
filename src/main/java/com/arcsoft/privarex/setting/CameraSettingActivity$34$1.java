/*
 * Delayed undo for a refused camera on/off toggle. It sets the switch to the opposite of the
 * requested state and reports the failure.
 */
package com.arcsoft.privarex.setting;

class CameraSettingActivity$34$1
    implements Runnable
{

    @Override
    public void run()
    {
        // With isOn true the switch ends unchecked, and with isOn false it ends checked.
        outer.activity.cameraSwitch.setSwitchChecked(!isOn, false);
        outer.activity.showOperationFailed();
    }

    final CameraSettingActivity$34 outer;
    final boolean isOn;

    CameraSettingActivity$34$1(CameraSettingActivity$34 outerListener, boolean checked)
    {
        outer = outerListener;
        isOn = checked;
    }
}
