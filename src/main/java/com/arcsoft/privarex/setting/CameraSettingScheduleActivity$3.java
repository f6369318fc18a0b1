/*
 * A second add-control listener with identical behaviour: selectedIndex -1 marks the coming edit
 * as new, and the editor starts under request code 0 with only the camera serial.
 */
package com.arcsoft.privarex.setting;

import android.content.Intent;
import android.view.View;

class CameraSettingScheduleActivity$3
  implements View.OnClickListener
{
  final CameraSettingScheduleActivity activity;

  CameraSettingScheduleActivity$3(CameraSettingScheduleActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.selectedIndex = -1;
    Intent intent = new Intent(this.activity, CameraSettingScheduleEditActivity.class);
    intent.putExtra("com.cmcc.hemuyi.src", this.activity.camera.getSerialNumber());
    this.activity.startActivityForResult(intent, 0);
  }
}
