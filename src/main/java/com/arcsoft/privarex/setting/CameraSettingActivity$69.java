/*
 * Message handler for the settings activity. Each message code selects one UI action, and codes
 * not listed are ignored.
 */
package com.arcsoft.privarex.setting;

import android.os.Handler;
import android.os.Message;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;

class CameraSettingActivity$69
  extends Handler
{
  final CameraSettingActivity activity;
  
  CameraSettingActivity$69(CameraSettingActivity paramCameraSettingActivity)
  {
    this.activity = paramCameraSettingActivity;
  }
  
  @Override
  public void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    default: 
      return;
    // Codes 2 and 3 call switchCamera with true or false, then refresh which status views are
    // visible.
    case 2: 
      this.activity.switchCamera(true);
      this.activity.updateStatusVisibility();
      return;
    case 3: 
      this.activity.switchCamera(false);
      this.activity.updateStatusVisibility();
      return;
    // Codes 6 and 7 show and hide the progress view.
    case 6: 
      this.activity.showProgress();
      return;
    case 7: 
      this.activity.dismissProgress();
      return;
    // Code 4 is a removal timeout: the progress view closes and the camera is deleted locally
    // anyway.
    case 4: 
      Logger.info("CameraSetting", "removecamera--receive: RemoveCameraTimeout");
      this.activity.dismissProgress();
      this.activity.deleteCamera();
      return;
    // Codes 8 and 9 report hub binding failure and success. The subtitle update is skipped when
    // andlinkRegisterItem is null.
    case 8: 
      this.activity.showBindHubFailure();
      if (this.activity.andlinkRegisterItem != null) {
        this.activity.andlinkRegisterItem.setSubtitleText(this.activity.getResources().getString(R.string.andlink_unbound_yet));
      }
      return;
    case 9: 
      DeviceUtils.showToast(this.activity, R.string.bind_to_andlink_success);
      if (this.activity.andlinkRegisterItem != null) {
        this.activity.andlinkRegisterItem.setSubtitleText(this.activity.getResources().getString(R.string.andlink_already_bound));
      }
      return;
    }
  }
}
