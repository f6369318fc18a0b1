/*
 * Click listener that forwards every click on its view to the controller's openDvrPlan, without
 * looking at the clicked view.
 */
package com.arcsoft.privarex;

import android.view.View;

class PlayerBarController$10 implements View.OnClickListener {
  final PlayerBarController controller;

  PlayerBarController$10(final PlayerBarController paramPlayerBarController) {
    this.controller = paramPlayerBarController;
  }

  @Override
  public void onClick(View paramView) {
    this.controller.openDvrPlan();
  }
}
