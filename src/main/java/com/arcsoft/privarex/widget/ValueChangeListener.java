/*
 * Reports an integer position code and whether a touch is active.
 */
package com.arcsoft.privarex.widget;

public abstract interface ValueChangeListener
{
  public abstract void onPositionChanged(int positionCode);
  
  public abstract void onStateChanged(boolean hasTouch);
}
