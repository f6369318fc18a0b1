/*
 * Keeps a per-camera opt-out for the mobile network warning in preferences. The opt-out is stored
 * as one string of serial numbers that grows or shrinks each time the switch is toggled, and each
 * change is committed at once.
 */
package com.arcsoft.privarex.setting;

import android.widget.CompoundButton;

import com.arcsoft.privarex.utils.PrefsHelper;

class CameraSettingActivity$11
  implements CompoundButton.OnCheckedChangeListener
{
  final CameraSettingActivity activity;
  final PrefsHelper prefs;

  CameraSettingActivity$11(CameraSettingActivity activity, PrefsHelper prefs)
  {
    this.activity = activity;
    this.prefs = prefs;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    // The preference holds the serial numbers of cameras whose mobile network warning is off
    String serials = this.prefs.get("com.cmcc.hemuyi.warnningusemobilenetworkcamera", "");
    // Checking removes every occurrence of this camera's serial from the string. Unchecking
    // appends the serial with no separator, so "A1" plus "B2" gives "A1B2".
    if (isChecked)
    {
      this.prefs.put("com.cmcc.hemuyi.warnningusemobilenetworkcamera", serials.replace(this.activity.cameraInfo.getSerialNumber(), "")).commit();
    }
    else
    {
      this.prefs.put("com.cmcc.hemuyi.warnningusemobilenetworkcamera", serials + this.activity.cameraInfo.getSerialNumber()).commit();
    }
  }
}
