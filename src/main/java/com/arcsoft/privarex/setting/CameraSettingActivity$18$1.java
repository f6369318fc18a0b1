/*
 * Relays registration results to the activity's handler as message codes. A timeout sends 6; any
 * result sends 7, followed by 9 when the result is 0 or 8 otherwise.
 */
package com.arcsoft.privarex.setting;

class CameraSettingActivity$18$1
  implements AndLinkListener
{
  final CameraSettingActivity$18 listener;

  CameraSettingActivity$18$1(CameraSettingActivity$18 listener)
  {
    this.listener = listener;
  }

  @Override
  public void onTimeout()
  {
    this.listener.activity.handler.sendEmptyMessage(6);
  }

  @Override
  public void onResult(int result)
  {
    this.listener.activity.handler.sendEmptyMessage(7);
    if (result == 0)
    {
      this.listener.activity.handler.sendEmptyMessage(9);
      return;
    }
    this.listener.activity.handler.sendEmptyMessage(8);
  }
}
