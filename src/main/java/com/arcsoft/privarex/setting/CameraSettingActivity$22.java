/*
 * Handles the delete recorded video row, and the click is tracked even when blocked. A selected
 * row then shows a failure; otherwise the delete video dialog opens.
 */
package com.arcsoft.privarex.setting;

import android.view.View;

import com.arcsoft.privarex.IPCamApplication;

class CameraSettingActivity$22
  implements View.OnClickListener
{
  final CameraSettingActivity activity;

  CameraSettingActivity$22(CameraSettingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    IPCamApplication.getInstance().trackEvent("1_Settings_ClickDeleteRecordVideo");
    if (this.activity.removeVideoRow.isSelected())
    {
      this.activity.showOperationFailed();
      return;
    }
    this.activity.showDeleteVideoDialog();
  }
}
