/*
 * Opens the local storage status screen for this camera, passing its serial with request code 0.
 * Unlike the other rows, it has no selected-state check and tracks no event.
 */
package com.arcsoft.privarex.setting;

import android.content.Intent;
import android.view.View;

class CameraSettingActivity$2
  implements View.OnClickListener
{
  final CameraSettingActivity activity;

  CameraSettingActivity$2(CameraSettingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    Intent intent = new Intent(this.activity, CameraSettingHemuC20LocalStorageStatusActivity.class);
    intent.putExtra("com.cmcc.hemuyi.src", this.activity.cameraInfo.getSerialNumber());
    this.activity.startActivityForResult(intent, 0);
  }
}
