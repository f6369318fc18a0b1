/*
 * Opens the family manager fragment for this camera after the family row passes its selected
 * check. The fragment gets the serial, and CameraSettingActivity$20$1 is registered to close it.
 */
package com.arcsoft.privarex.setting;

import android.os.Bundle;
import android.view.View;

import com.arcsoft.privarex.IPCamApplication;

class CameraSettingActivity$20
  implements View.OnClickListener
{
  final CameraSettingActivity activity;

  CameraSettingActivity$20(CameraSettingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    if (this.activity.familyItem.isSelected())
    {
      this.activity.showOperationFailed();
      return;
    }
    IPCamApplication.getInstance().trackEvent("1_Settings_EnterPrivateShare");
    // Any fragment still held in scheduleDialog is hidden and dropped first, so repeated clicks
    // leave only one open.
    if (this.activity.scheduleDialog != null)
    {
      this.activity.scheduleDialog.hideFragment();
      this.activity.scheduleDialog = null;
    }
    this.activity.scheduleDialog = new FamilyManagerFragment(new CameraSettingActivity$20$1(this), this.activity);
    Bundle bundle = new Bundle();
    bundle.putString("com.cmcc.hemuyi.src", this.activity.cameraInfo.getSerialNumber());
    this.activity.scheduleDialog.setArguments(bundle);
    this.activity.scheduleDialog.showFragment();
    this.activity.activeDialog = this.activity.scheduleDialog;
  }
}
