/*
 * Dialog button listener that asks the controller for the schedule panel through
 * requestSchedulePanel. The button index is ignored.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;

class PlayerBarController$14 implements DialogInterface.OnClickListener {
  final PlayerBarController controller;

  PlayerBarController$14(final PlayerBarController paramPlayerBarController) {
    this.controller = paramPlayerBarController;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    this.controller.requestSchedulePanel();
  }
}
