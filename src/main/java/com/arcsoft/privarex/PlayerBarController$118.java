/*
 * Changes a view's visibility once an animation ends, so the view keeps its current visibility
 * while the animation runs.
 */
package com.arcsoft.privarex;

import android.view.View;
import android.view.animation.Animation;

class PlayerBarController$118 implements Animation.AnimationListener {
  final PlayerBarController controller;
  final int visibleFlag;
  final View view;

  PlayerBarController$118(final PlayerBarController paramPlayerBarController, int paramInt,
      View paramView) {
    this.controller = paramPlayerBarController;
    this.visibleFlag = paramInt;
    this.view = paramView;
  }

  @Override
  public void onAnimationEnd(Animation paramAnimation) {
    // A positive flag makes the view visible. Zero or a negative flag makes it gone.
    if (this.visibleFlag > 0) {
      this.view.setVisibility(View.VISIBLE);
      return;
    }
    // Zero and negative flags both end in GONE, never INVISIBLE.
    this.view.setVisibility(View.GONE);
  }

  @Override
  public void onAnimationRepeat(Animation paramAnimation) {
  }

  @Override
  public void onAnimationStart(Animation paramAnimation) {
  }
}
