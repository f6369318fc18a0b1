/*
 * Opens the camera details fragment, passing it a snapshot of the current profile and the camera
 * serial, and routes its result through CameraSettingActivity$17$1. The fragment is held in both
 * clipTimeDialog and activeDialog until that callback closes it. A click while the details row is
 * selected shows a failure and opens nothing.
 */
package com.arcsoft.privarex.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.arcsoft.privarex.IPCamApplication;

class CameraSettingActivity$17
  implements View.OnClickListener
{
  final CameraSettingActivity activity;

  CameraSettingActivity$17(CameraSettingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  @SuppressLint("NewApi")
  public void onClick(View view)
  {
    boolean supported = true;
    // The event is tracked before the selected check, so blocked clicks still count.
    IPCamApplication.getInstance().trackEvent("1_Settings_Details");
    if (this.activity.cameraDetailsItem.isSelected())
    {
      this.activity.showOperationFailed();
      return;
    }
    // With no profile loaded, info stays null and the fragment receives a null details entry.
    CameraSettingDetailsActivity.CameraSettingDetailsInfo info = null;
    if (this.activity.profile != null)
    {
      info = new CameraSettingDetailsActivity.CameraSettingDetailsInfo();
      info.setTimeZone(this.activity.profile.sTimeZone);
      info.setWifiNetworkName(this.activity.profile.sWifiNetWork);
      info.setDeviceId(this.activity.profile.sDeviceId);
      info.setMacAddress(this.activity.profile.sMacAddress);
      info.setAntiFlicker(this.activity.profile.iAntiFlicker);
      // Each capability flag defaults to true when the profile has no support data. Anti-flicker
      // also needs its own support entry before its support value is read.
      info.setAntiFlickerSupported(this.activity.profile.cSupport != null && this.activity.profile.cSupport.antiFlicker != null ? this.activity.profile.cSupport.antiFlicker.support : true);
      info.setUpdateSupported(this.activity.profile.cSupport != null ? this.activity.profile.cSupport.wifiNetWork : true);
      info.setDeviceIdSupported(this.activity.profile.cSupport != null ? this.activity.profile.cSupport.deviceId : true);
      info.setTimeZoneEditable(this.activity.profile.cSupport != null ? this.activity.profile.cSupport.timeZone : true);
      info.setWifiEditable(this.activity.profile.cSupport != null ? this.activity.profile.cSupport.macAddress : true);
      info.setWifiSupported(this.activity.profile.cSupport != null ? this.activity.profile.cSupport.title : supported);
    }
    Bundle bundle = new Bundle();
    bundle.putParcelable("com.cmcc.hemuyi.ResultActionCameraDetals", info);
    bundle.putString("com.cmcc.hemuyi.src", this.activity.cameraInfo.getSerialNumber());
    this.activity.clipTimeDialog = new CameraDetailsFragment(new CameraSettingActivity$17$1(this), this.activity);
    this.activity.clipTimeDialog.setArguments(bundle);
    this.activity.clipTimeDialog.showFragment();
    this.activity.activeDialog = this.activity.clipTimeDialog;
  }
}
