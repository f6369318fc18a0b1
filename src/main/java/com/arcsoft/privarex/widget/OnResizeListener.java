package com.arcsoft.privarex.widget;

public abstract interface OnResizeListener
{
  /**
   * Called with the new and the old width and height when the observed view is resized.
   */
  public abstract void onResize(int w, int h, int oldw, int oldh);
}
