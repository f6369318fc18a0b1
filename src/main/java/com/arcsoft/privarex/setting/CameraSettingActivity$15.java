/*
 * Opens the night mode dialog on click. If the night mode row is in its selected state, only the
 * operation-failed message is shown.
 */
package com.arcsoft.privarex.setting;

import android.view.View;

class CameraSettingActivity$15
  implements View.OnClickListener
{
  final CameraSettingActivity activity;

  CameraSettingActivity$15(CameraSettingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    if (this.activity.nightModeItem.isSelected())
    {
      this.activity.showOperationFailed();
      return;
    }
    this.activity.showNightModeDialog();
  }
}
