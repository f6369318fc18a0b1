/*
 * Single callback receiving the SlidingView whose slide has completed.
 */
package com.arcsoft.privarex.widget;

public abstract interface SlidingCompleteListener
{
  public abstract void onSlidingCompleted(SlidingView view);
}
