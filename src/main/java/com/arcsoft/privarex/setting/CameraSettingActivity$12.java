/*
 * Handles the rename row by recording an analytics event. If the row is in its selected state it
 * shows a failure message; otherwise it opens the name edit screen with request code 0, passing
 * the serial and the current name from getAddress().
 */
package com.arcsoft.privarex.setting;

import android.content.Intent;
import android.view.View;

import com.arcsoft.privarex.IPCamApplication;

class CameraSettingActivity$12
  implements View.OnClickListener
{
  final CameraSettingActivity activity;

  CameraSettingActivity$12(CameraSettingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    // The event is tracked before the selected check, so blocked clicks are counted as well.
    IPCamApplication.getInstance().trackEvent("1_Settings_Rename");
    if (this.activity.cameraNameRow.isSelected())
    {
      this.activity.showOperationFailed();
      return;
    }
    Intent intent = new Intent(this.activity, CameraSettingDeviceNameEditActivity.class);
    intent.putExtra("com.cmcc.hemuyi.src", this.activity.cameraInfo.getSerialNumber());
    intent.putExtra("com.cmcc.hemuyi.devicename", this.activity.cameraInfo.getAddress());
    this.activity.startActivityForResult(intent, 0);
  }
}
