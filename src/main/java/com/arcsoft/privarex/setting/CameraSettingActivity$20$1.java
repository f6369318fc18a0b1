/*
 * Closes the family manager fragment when it reports back, clears scheduleDialog and activeDialog,
 * and then calls checkUpdate(). The returned bundle itself is not read.
 */
package com.arcsoft.privarex.setting;

import android.os.Bundle;

class CameraSettingActivity$20$1
  implements BundleCallback
{
  final CameraSettingActivity$20 listener;

  CameraSettingActivity$20$1(CameraSettingActivity$20 listener)
  {
    this.listener = listener;
  }

  @Override
  public void onResult(Bundle bundle)
  {
    if (this.listener.activity.scheduleDialog != null)
    {
      this.listener.activity.scheduleDialog.hideFragment();
      this.listener.activity.scheduleDialog = null;
      this.listener.activity.activeDialog = null;
    }
    this.listener.activity.checkUpdate();
  }
}
