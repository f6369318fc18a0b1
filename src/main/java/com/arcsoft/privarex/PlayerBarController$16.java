/*
 * Button listener for a reminder dialog that turns off the camera's reminder and then dismisses
 * the dialog captured at construction.
 */
package com.arcsoft.privarex;

import android.app.AlertDialog;
import android.view.View;

class PlayerBarController$16 implements View.OnClickListener {
  final PlayerBarController controller;
  final AlertDialog dialog;

  PlayerBarController$16(final PlayerBarController paramPlayerBarController,
      AlertDialog paramAlertDialog) {
    this.controller = paramPlayerBarController;
    this.dialog = paramAlertDialog;
  }

  @Override
  public void onClick(View paramView) {
    this.controller.cameraInfo.disableReminder();
    this.dialog.dismiss();
  }
}
