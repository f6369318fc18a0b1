/*
 * Click listener that closes the owning settings activity by calling finish() on it whenever its
 * view is clicked.
 */
package com.arcsoft.privarex.setting;

import android.view.View;

class CameraSettingActivity$1
  implements View.OnClickListener
{
  final CameraSettingActivity activity;

  CameraSettingActivity$1(CameraSettingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.finish();
  }
}
