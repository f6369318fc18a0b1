/*
 * Single callback receiving the SlidingView whose sliding state changed.
 */
package com.arcsoft.privarex.widget;

public abstract interface SlidingListener
{
  public abstract void onSlidingChanged(SlidingView view);
}
