/*
 * Deferred task that undoes an LED switch change. It sets the LED item back to the opposite of the
 * captured state and shows the operation-failed message.
 */
package com.arcsoft.privarex.setting;

class CameraSettingActivity$14$1
  implements Runnable
{
  final CameraSettingActivity$14 listener;
  final boolean checked;

  CameraSettingActivity$14$1(CameraSettingActivity$14 listener, boolean checked)
  {
    this.listener = listener;
    this.checked = checked;
  }

  @Override
  public void run()
  {
    this.listener.activity.ledItem.setChecked(!this.checked, false);
    this.listener.activity.showOperationFailed();
  }
}
