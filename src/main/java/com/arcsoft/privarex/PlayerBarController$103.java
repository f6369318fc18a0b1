/*
 * Click listener that sends XMPP command 7 with argument -1, the opposite sign of the listener
 * that sends 1.
 */
package com.arcsoft.privarex;

import android.view.View;

class PlayerBarController$103 implements View.OnClickListener {
  final PlayerBarController controller;

  PlayerBarController$103(final PlayerBarController paramPlayerBarController) {
    this.controller = paramPlayerBarController;
  }

  @Override
  public void onClick(View paramView) {
    this.controller.sendXmppCommand(7, Integer.valueOf(-1));
  }
}
