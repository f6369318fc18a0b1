/*
 * Deferred task that sets the rotate switch back to the opposite of the captured state and shows
 * the operation-failed message after a rejected toggle.
 */
package com.arcsoft.privarex.setting;

class CameraSettingActivity$16$1
  implements Runnable
{
  final CameraSettingActivity$16 listener;
  final boolean checked;

  CameraSettingActivity$16$1(CameraSettingActivity$16 listener, boolean checked)
  {
    this.listener = listener;
    this.checked = checked;
  }

  @Override
  public void run()
  {
    this.listener.activity.rotateItem.setChecked(!this.checked, false);
    this.listener.activity.showOperationFailed();
  }
}
