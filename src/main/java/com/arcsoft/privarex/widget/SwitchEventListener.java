package com.arcsoft.privarex.widget;

/**
 * A single callback fired once the switch finishes.
 */
public abstract interface SwitchEventListener
{
  public abstract void onCompleted();
}
