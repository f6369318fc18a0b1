/*
 * List-item listener that opens the editor on an existing schedule. The clicked position is kept
 * in selectedIndex so onActivityResult later replaces or removes that entry. The schedule itself
 * goes to the editor as a Parcelable extra, alongside the camera serial.
 */
package com.arcsoft.privarex.setting;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

class CameraSettingScheduleActivity$4
  implements AdapterView.OnItemClickListener
{
  final CameraSettingScheduleActivity activity;

  CameraSettingScheduleActivity$4(CameraSettingScheduleActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    this.activity.selectedIndex = position;
    Intent intent = new Intent(this.activity, CameraSettingScheduleEditActivity.class);
    intent.putExtra("com.cmcc.hemuyi.ScheduleInfo", (Parcelable)this.activity.scheduleList.get(position));
    intent.putExtra("com.cmcc.hemuyi.src", this.activity.camera.getSerialNumber());
    this.activity.startActivityForResult(intent, 0);
  }
}
