package com.arcsoft.privarex.setting;

import android.content.Intent;
import android.view.View;

import com.arcsoft.privarex.xmpp.ScheduleInfo;
import com.arcsoft.esd.ValueInfo;

import java.util.ArrayList;

/**
 * Opens the automatic turn on/off schedule screen.
 */
class CameraSettingActivity$61
  implements View.OnClickListener
{
  final CameraSettingActivity activity;
  
  CameraSettingActivity$61(CameraSettingActivity paramCameraSettingActivity)
  {
    this.activity = paramCameraSettingActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    // While the item is selected the change is refused with a failure message.
    if (this.activity.autoTurnOnOffItem.isSelected())
    {
      this.activity.showOperationFailed();
      return;
    }
    ArrayList scheduleList = new ArrayList();
    // Missing profile, schedule or value list gives an empty list; the same turn-off schedule
    // source is used as the other schedule editor.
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
    Intent localIntent = new Intent(this.activity, CameraSettingAutoTurnScheduleActivity.class);
    localIntent.putExtra("com.cmcc.hemuyi.src", this.activity.cameraInfo.getSrcId());
    // The schedule type is the turn on/off kind, matching the other schedule editor.
    localIntent.putExtra("com.cmcc.hemuyi.ScheduleType", "com.cmcc.hemuyi.ScheduleCameraTurnOnOff");
    localIntent.putExtra("com.cmcc.hemuyi.ScheduleList", scheduleList);
    // The result returns under request code 0.
    this.activity.startActivityForResult(localIntent, 0);
  }
}
