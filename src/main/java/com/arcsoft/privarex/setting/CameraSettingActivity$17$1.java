/*
 * Receives the result of the camera details fragment, closes it, and copies changes back into the
 * settings screen. The display name comes from the camera manager, while the Wi-Fi name, time zone
 * and anti-flicker values go into the profile and the time zone label. It ends by calling
 * checkUpdate() on the activity.
 */
package com.arcsoft.privarex.setting;

import android.os.Bundle;

import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.TimeZoneUtils2;

class CameraSettingActivity$17$1
  implements BundleCallback
{
  final CameraSettingActivity$17 listener;

  CameraSettingActivity$17$1(CameraSettingActivity$17 listener)
  {
    this.listener = listener;
  }

  @Override
  public void onResult(Bundle bundle)
  {
    // Both clipTimeDialog and activeDialog are cleared so the activity no longer holds the
    // fragment as open.
    if (this.listener.activity.clipTimeDialog != null)
    {
      this.listener.activity.clipTimeDialog.hideFragment();
      this.listener.activity.clipTimeDialog = null;
      this.listener.activity.activeDialog = null;
    }
    // The serial in the result bundle is looked up again. If the camera manager has no entry for
    // it, the shown name is left unchanged.
    CameraInfo info = CameraManager.getInstance().getCameraInfo(bundle.getString("com.cmcc.hemuyi.src"));
    CameraSettingDetailsActivity.CameraSettingDetailsInfo detailsInfo = (CameraSettingDetailsActivity.CameraSettingDetailsInfo)bundle.getParcelable("com.cmcc.hemuyi.ResultActionCameraDetals");
    if (info != null)
    {
      this.listener.activity.cameraInfo.setDisplayName(info.getAddress());
      this.listener.activity.cameraNameView.setText(this.listener.activity.cameraInfo.getAddress());
    }
    if ((detailsInfo != null) && (this.listener.activity.profile != null))
    {
      this.listener.activity.profile.sWifiNetWork = detailsInfo.getWifiNetworkName();
      this.listener.activity.profile.sTimeZone = detailsInfo.getTimeZone();
      this.listener.activity.profile.iAntiFlicker = detailsInfo.getAntiFlicker();
      this.listener.activity.timeZoneView.setText(TimeZoneUtils2.getZoneName(this.listener.activity, detailsInfo.getTimeZone()));
    }
    this.listener.activity.checkUpdate();
  }
}
