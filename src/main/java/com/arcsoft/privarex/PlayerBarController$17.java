/*
 * Button listener that only dismisses the captured dialog. The camera's reminder setting is not
 * touched.
 */
package com.arcsoft.privarex;

import android.app.AlertDialog;
import android.view.View;

class PlayerBarController$17 implements View.OnClickListener {
  final PlayerBarController controller;
  final AlertDialog dialog;

  PlayerBarController$17(final PlayerBarController paramPlayerBarController,
      AlertDialog paramAlertDialog) {
    this.controller = paramPlayerBarController;
    this.dialog = paramAlertDialog;
  }

  @Override
  public void onClick(View paramView) {
    this.dialog.dismiss();
  }
}
