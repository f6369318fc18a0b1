/*
 * Callback for the purchase-API path of a schedule save. It ignores a result once the activity is
 * closed or finishing, or when the serial, the action 1793 or the captured code differ. On success
 * in wait mode it copies the sent schedules into the list. On failure it either shows a toast
 * (wait mode) or restores backupSchedules, and then refreshes the adapter.
 */
package com.arcsoft.privarex.setting;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.purchase.SettingCallback;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;

import java.util.ArrayList;

class CameraSettingScheduleActivity$5
  implements SettingCallback
{
  final CameraSettingScheduleActivity activity;
  final int scheduleCode;
  final ArrayList schedules;

  CameraSettingScheduleActivity$5(CameraSettingScheduleActivity activity, int scheduleCode, ArrayList schedules)
  {
    this.activity = activity;
    this.scheduleCode = scheduleCode;
    this.schedules = schedules;
  }

  @Override
  public void onResult(String serial, int action, int code, Object extra, int statusCode)
  {
    if ((this.activity.isClosed()) || (this.activity.isFinishing()) || (!this.activity.camera.getSerialNumber().equalsIgnoreCase(serial)) || (action != 1793) || (code != this.scheduleCode))
      return;
    this.activity.dismissProgress();
    // In the other mode a success needs no work, since the list was already replaced before
    // sending.
    if (statusCode == 0)
    {
      if (AppConfig.waitForSettingResult)
      {
        this.activity.scheduleList.clear();
        this.activity.scheduleList.addAll(this.schedules);
        this.activity.adapter.notifyDataSetChanged();
        this.activity.onSchedulesChanged();
      }
    }
    else
    {
      if (AppConfig.waitForSettingResult) {
    	  DeviceUtils.showToast(this.activity, R.string.setting_failed);
      }
      else {
    	  this.activity.replaceSchedules(this.activity.backupSchedules);
      }
      this.activity.adapter.notifyDataSetChanged();
    }
  }
}
