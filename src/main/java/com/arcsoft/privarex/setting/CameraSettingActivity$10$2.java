package com.arcsoft.privarex.setting;

import com.privarex.materialdialog.MaterialDialog;
import com.privarex.materialdialog.MaterialDialogCallback;

/**
 * Confirmation dialog callback used when the user turns sound detection off.
 */
class CameraSettingActivity$10$2 extends MaterialDialogCallback
{
  final CameraSettingActivity$10 listener;
  final boolean checked;

  CameraSettingActivity$10$2(CameraSettingActivity$10 listener, boolean checked)
  {
    this.listener = listener;
    this.checked = checked;
  }

  /**
   * Continue: sends request 37 with the new state, which is always 0 here because this dialog only
   * appears when unchecking.
   */
  @Override
  public void onPositive(MaterialDialog dialog)
  {
    // Clearing materialDialog afterwards lets the next toggle see that no dialog is open.
    this.listener.activity.sendRequest(37, this.checked ? 1 : 0);
    dialog.dismiss();
    this.listener.activity.materialDialog = null;
  }

  /**
   * Cancel: puts the switch back on without firing the listener, so no request is sent.
   */
  @Override
  public void onNegative(MaterialDialog dialog)
  {
    this.listener.activity.soundItem.setChecked(true, false);
    dialog.dismiss();
    this.listener.activity.materialDialog = null;
  }
}
