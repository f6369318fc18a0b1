package com.arcsoft.privarex;

import android.content.DialogInterface;

/**
 * Dismisses the dialog, then refreshes the manager bar and reloads events in range.
 */
class PlayerBarController$113 implements DialogInterface.OnClickListener {
  final PlayerBarController controller;

  PlayerBarController$113(final PlayerBarController paramPlayerBarController) {
    this.controller = paramPlayerBarController;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    paramDialogInterface.dismiss();
    this.controller.updateManagerBar();
    this.controller.fetchEventsInRange();
  }
}
