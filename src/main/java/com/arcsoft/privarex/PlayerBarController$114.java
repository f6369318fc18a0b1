/*
 * Dialog button listener that only dismisses the dialog. The button index and the controller are
 * not used.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;

class PlayerBarController$114 implements DialogInterface.OnClickListener {
  final PlayerBarController controller;

  PlayerBarController$114(final PlayerBarController paramPlayerBarController) {
    this.controller = paramPlayerBarController;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    paramDialogInterface.dismiss();
  }
}
