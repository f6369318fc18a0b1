/*
 * Back-control listener that stores the current schedule list as the activity result before
 * finishing, so the caller receives the edits on exit.
 */
package com.arcsoft.privarex.setting;

import android.view.View;

class CameraSettingScheduleActivity$1
  implements View.OnClickListener
{
  final CameraSettingScheduleActivity activity;

  CameraSettingScheduleActivity$1(CameraSettingScheduleActivity activity)
  {
    this.activity = activity;
  }
  @Override
  public void onClick(View view) {
    this.activity.setScheduleResult();
    this.activity.finish();
  }
}
