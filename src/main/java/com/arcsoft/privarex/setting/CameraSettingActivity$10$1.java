/*
 * Deferred task that undoes a sound switch change. It sets the sound item back to the opposite of
 * the captured state and shows the operation-failed message.
 */
package com.arcsoft.privarex.setting;

class CameraSettingActivity$10$1
  implements Runnable
{
  final CameraSettingActivity$10 listener;
  final boolean checked;

  CameraSettingActivity$10$1(CameraSettingActivity$10 listener, boolean checked)
  {
    this.listener = listener;
    this.checked = checked;
  }

  @Override
  public void run()
  {
    this.listener.activity.soundItem.setChecked(!this.checked, false);
    this.listener.activity.showOperationFailed();
  }
}
