/*
 * Opens the schedule screen for the camera's turn-off schedule, or reports the operation as failed
 * when offScheduleItem is selected. It converts each entry of the profile's cScheduleTurnOff value
 * list into a ScheduleInfo, then passes that list, the source id and a schedule type to
 * CameraSettingScheduleActivity with request code 0.
 */
package com.arcsoft.privarex.setting;

import android.content.Intent;
import android.view.View;

import com.arcsoft.privarex.xmpp.ScheduleInfo;
import com.arcsoft.esd.ValueInfo;

import java.util.ArrayList;

class CameraSettingActivity$54
  implements View.OnClickListener
{
  final CameraSettingActivity activity;
  
  CameraSettingActivity$54(CameraSettingActivity paramCameraSettingActivity)
  {
    this.activity = paramCameraSettingActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    if (this.activity.offScheduleItem.isSelected())
    {
      this.activity.showOperationFailed();
      return;
    }
    ArrayList scheduleList = new ArrayList();
    // Any null in this chain leaves the list empty, so the schedule screen still opens, with no
    // entries.
    if ((this.activity.profile != null) && (this.activity.profile.cScheduleTurnOff != null) && (this.activity.profile.cScheduleTurnOff.valueList != null))
    {
      ValueInfo[] arrayOfValueInfo = this.activity.profile.cScheduleTurnOff.valueList;
      int j = arrayOfValueInfo.length;
      int i = 0;
      while (i < j)
      {
        scheduleList.add(ScheduleInfo.fromValueInfo(arrayOfValueInfo[i], this.activity.cameraInfo));
        i += 1;
      }
    }
    Intent localIntent = new Intent(this.activity, CameraSettingScheduleActivity.class);
    localIntent.putExtra("com.cmcc.hemuyi.src", this.activity.cameraInfo.getSrcId());
    localIntent.putExtra("com.cmcc.hemuyi.ScheduleType", "com.cmcc.hemuyi.ScheduleCameraTurnOnOff");
    localIntent.putExtra("com.cmcc.hemuyi.ScheduleList", scheduleList);
    this.activity.startActivityForResult(localIntent, 0);
  }
}
