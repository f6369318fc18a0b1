/*
 * Response listener for the XMPP path of a schedule save. A response counts only when its serial
 * matches the camera and the range's top and right equal 1793 and the captured request code. The
 * range's left value is then read as the status: 0 copies the sent schedules into the list, and
 * any other value shows a failure toast. The adapter is refreshed in both cases.
 */
package com.arcsoft.privarex.setting;

import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.xmpp.RegionBounds;
import com.arcsoft.privarex.xmpp.ResponseListener;
import com.arcsoft.privarex.xmpp.ScheduleFields;
import com.cmcc.hemuyi.R;

import java.util.ArrayList;

class CameraSettingScheduleActivity$6
  implements ResponseListener
{
  final CameraSettingScheduleActivity activity;
  final int scheduleCode;
  final ArrayList schedules;

  CameraSettingScheduleActivity$6(CameraSettingScheduleActivity activity, int scheduleCode, ArrayList schedules)
  {
    this.activity = activity;
    this.scheduleCode = scheduleCode;
    this.schedules = schedules;
  }

  @Override
  public void onResponse(String serial, ScheduleFields body, RegionBounds range)
  {
    if ((!this.activity.camera.getSerialNumber().equalsIgnoreCase(serial)) || (range.getTop() != 1793) || (range.getRight() != this.scheduleCode))
      return;
    this.activity.dismissProgress();
    if (range.getLeft() == 0)
    {
      this.activity.scheduleList.clear();
      this.activity.scheduleList.addAll(this.schedules);
    }
    else {
      DeviceUtils.showToast(this.activity, R.string.setting_failed);
    }
    this.activity.adapter.notifyDataSetChanged();
  }
}
