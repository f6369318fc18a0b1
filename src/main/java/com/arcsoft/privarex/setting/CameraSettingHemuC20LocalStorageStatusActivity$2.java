/*
 * Click listener bound to the storage-status activity; each click calls uninstallCard, which
 * starts the background unmount request only when a camera is set.
 */
package com.arcsoft.privarex.setting;

import android.view.View;

class CameraSettingHemuC20LocalStorageStatusActivity$2
  implements View.OnClickListener
{
  final CameraSettingHemuC20LocalStorageStatusActivity activity;

  CameraSettingHemuC20LocalStorageStatusActivity$2(CameraSettingHemuC20LocalStorageStatusActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.uninstallCard();
  }
}
