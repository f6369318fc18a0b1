/*
 * Removes itself on its first global layout callback, so it runs only once per registration.
 */
package com.arcsoft.privarex;

import android.view.ViewTreeObserver;

import com.arcsoft.privarex.utils.UiCompatUtils;

class Player1Activity$4 implements ViewTreeObserver.OnGlobalLayoutListener {
  final Player1Activity activity;

  Player1Activity$4(final Player1Activity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onGlobalLayout() {
    UiCompatUtils.removeLayoutListener(this.activity.videoContainer, this);
  }
}
