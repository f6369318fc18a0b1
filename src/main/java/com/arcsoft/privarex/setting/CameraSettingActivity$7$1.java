/*
 * Runnable that sets videoFormatItem to the opposite of the state just chosen, then shows the
 * operation-failed message. It is posted with a short delay from CameraSettingActivity$7.
 */
package com.arcsoft.privarex.setting;

class CameraSettingActivity$7$1
  implements Runnable
{
  final CameraSettingActivity$7 changeListener;
  final boolean isChecked;
  
  CameraSettingActivity$7$1(CameraSettingActivity$7 paramChangeListener, boolean paramBoolean)
  {
    this.changeListener = paramChangeListener;
    this.isChecked = paramBoolean;
  }
  
  @Override
  public void run()
  {
    this.changeListener.activity.videoFormatItem.setChecked(true ^ this.isChecked, false);
    this.changeListener.activity.showOperationFailed();
  }
}
