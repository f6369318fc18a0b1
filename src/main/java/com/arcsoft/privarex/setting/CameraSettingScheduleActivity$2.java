/*
 * Listener for an add control. Setting selectedIndex to -1 makes the editor's result be appended
 * as a new schedule, and the editor opens with only the camera serial under request code 0.
 */
package com.arcsoft.privarex.setting;

import android.content.Intent;
import android.view.View;

class CameraSettingScheduleActivity$2
  implements View.OnClickListener
{
  final CameraSettingScheduleActivity activity;

  CameraSettingScheduleActivity$2(CameraSettingScheduleActivity activity)
  {
    this.activity = activity;
  }
  @Override
  public void onClick(View view) {
    this.activity.selectedIndex = -1;
    Intent intent = new Intent(this.activity, CameraSettingScheduleEditActivity.class);
    intent.putExtra("com.cmcc.hemuyi.src", this.activity.camera.getSerialNumber());
    this.activity.startActivityForResult(intent, 0);
  }
}
