package com.arcsoft.privarex.widget;

public abstract interface OnResizeListener
{
  /**
   * Called with four int values when the observed bounds change.
   */
  public abstract void onBoundsChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4);
}
