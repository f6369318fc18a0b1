/*
 * Click listener that holds the storage-status activity and, on any click, calls its
 * onBackPressed, so the clicked view works as a back button.
 */
package com.arcsoft.privarex.setting;

import android.view.View;

class CameraSettingHemuC20LocalStorageStatusActivity$1
  implements View.OnClickListener
{
  final CameraSettingHemuC20LocalStorageStatusActivity activity;

  CameraSettingHemuC20LocalStorageStatusActivity$1(CameraSettingHemuC20LocalStorageStatusActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.onBackPressed();
  }
}
