/*
 * Operations the timeline's gesture listeners call: scroll by a distance, scale or fling around a
 * centre x, enable scrolling at an x, and start or stop animation.
 */
package com.arcsoft.privarex.widget;

abstract interface TimelineCallback
{
  public abstract void flingBy(float centerX, float spanDelta);
  
  public abstract void scaleBy(float centerX, double factor);
  
  public abstract void scrollBy(float dx);
  
  public abstract void setScrollEnabled(float x, boolean enabled);
  
  public abstract void startAnimation();
  
  public abstract void stopAnimation();
}
