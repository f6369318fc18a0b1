/*
 * Click listener that sends XMPP command 12 with argument 1 through the controller, whichever view
 * was clicked.
 */
package com.arcsoft.privarex;

import android.view.View;

class PlayerBarController$101 implements View.OnClickListener {
  final PlayerBarController controller;

  PlayerBarController$101(final PlayerBarController paramPlayerBarController) {
    this.controller = paramPlayerBarController;
  }

  @Override
  public void onClick(View paramView) {
    this.controller.sendXmppCommand(12, Integer.valueOf(1));
  }
}
