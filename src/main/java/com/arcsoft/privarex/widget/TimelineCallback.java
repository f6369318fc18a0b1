package com.arcsoft.privarex.widget;

/**
 * Operations the gesture listeners drive on the timeline: scroll, fling, scale and animation
 * control.
 */
abstract interface TimelineCallback
{
  public abstract void flingBy(float paramFloat1, float paramFloat2);
  
  public abstract void scaleBy(float paramFloat, double paramDouble);
  
  public abstract void scrollBy(float paramFloat);
  
  public abstract void setScrollEnabled(float paramFloat, boolean paramBoolean);
  
  public abstract void startAnimation();
  
  public abstract void stopAnimation();
}
