/*
 * Click listener whose onClick does nothing. Setting it on a view makes the view clickable without
 * any action.
 */
package com.arcsoft.privarex;

import android.view.View;

class PlayerBarController$13 implements View.OnClickListener {
  final PlayerBarController controller;

  PlayerBarController$13(final PlayerBarController paramPlayerBarController) {
    this.controller = paramPlayerBarController;
  }

  @Override
  public void onClick(View paramView) {
  }
}
