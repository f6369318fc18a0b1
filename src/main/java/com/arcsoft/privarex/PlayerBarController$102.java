/*
 * Click listener that sends XMPP command 7 with argument 1. Another listener sends the same
 * command with -1.
 */
package com.arcsoft.privarex;

import android.view.View;

class PlayerBarController$102 implements View.OnClickListener {
  final PlayerBarController controller;

  PlayerBarController$102(final PlayerBarController paramPlayerBarController) {
    this.controller = paramPlayerBarController;
  }

  @Override
  public void onClick(View paramView) {
    this.controller.sendXmppCommand(7, Integer.valueOf(1));
  }
}
