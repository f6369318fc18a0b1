/*
 * Click listener that hides the controller's PTZ controls through hidePtzControls whenever its
 * view is clicked.
 */
package com.arcsoft.privarex;

import android.view.View;

class PlayerBarController$104 implements View.OnClickListener {
  final PlayerBarController controller;

  PlayerBarController$104(final PlayerBarController paramPlayerBarController) {
    this.controller = paramPlayerBarController;
  }

  @Override
  public void onClick(View paramView) {
    this.controller.hidePtzControls();
  }
}
