/*
 * Dialog button listener that sets the settings switch to the opposite of the checked value
 * captured when it was built.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;

class PlayerBarController$15 implements DialogInterface.OnClickListener {
  final PlayerBarController controller;
  final boolean checked;

  PlayerBarController$15(final PlayerBarController paramPlayerBarController, boolean paramBoolean) {
    this.controller = paramPlayerBarController;
    this.checked = paramBoolean;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    // false is passed as the second argument together with the negated value.
    this.controller.settingsSwitch.setChecked(!this.checked, false);
  }
}
