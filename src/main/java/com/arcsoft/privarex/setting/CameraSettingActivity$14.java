/*
 * Reacts to the LED indicator switch, and only turning it off is tracked. The new state is sent to
 * the camera as request 19, or, when the row is selected, the switch is rolled back 50 ms later
 * with a failure message.
 */
package com.arcsoft.privarex.setting;

import android.widget.CompoundButton;

import com.arcsoft.privarex.IPCamApplication;

class CameraSettingActivity$14
  implements CompoundButton.OnCheckedChangeListener
{
  final CameraSettingActivity activity;

  CameraSettingActivity$14(CameraSettingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    if (!isChecked)
      IPCamApplication.getInstance().trackEvent("1_Settings_TurnOffLedIndicator");
    if (this.activity.ledItem.isSelected())
    {
      this.activity.handler.postDelayed(new CameraSettingActivity$14$1(this, isChecked), 50L);
    }
    else
    {
      this.activity.sendRequest(19, isChecked);
    }
  }
}
