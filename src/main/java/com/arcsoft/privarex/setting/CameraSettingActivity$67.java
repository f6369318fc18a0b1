package com.arcsoft.privarex.setting;

import android.content.DialogInterface;
import android.content.Intent;

import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;

/**
 * Confirm handler for the firmware update dialog.
 */
class CameraSettingActivity$67
  implements DialogInterface.OnClickListener
{
  final CameraSettingActivity activity;
  
  CameraSettingActivity$67(CameraSettingActivity paramCameraSettingActivity)
  {
    this.activity = paramCameraSettingActivity;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    this.activity.updateDialog = null;
    // The update is requested only while the camera is online; otherwise a lost connection toast
    // is shown and the screen stays.
    if (P2pManager.isOnline(this.activity.cameraInfo.getSrcId()))
    {
      Intent localIntent = new Intent("com.cmcc.hemuyi.UpdateCameraFirmware");
      localIntent.putExtra("com.cmcc.hemuyi.src", this.activity.cameraInfo.getSrcId());
      this.activity.sendBroadcast(localIntent);
      // After broadcasting the update request the settings screen closes.
      this.activity.finish();
      return;
    }
    DeviceUtils.showToast(this.activity.getApplicationContext(), this.activity.getString(R.string.lost_connection));
  }
}
