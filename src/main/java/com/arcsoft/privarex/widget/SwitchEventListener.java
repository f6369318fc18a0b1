package com.arcsoft.privarex.widget;

/**
 * A single callback fired when a touch goes down on the switch's thumb.
 */
public abstract interface SwitchEventListener
{
  public abstract void onSwitchTouch();
}
