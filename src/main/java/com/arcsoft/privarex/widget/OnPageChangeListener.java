package com.arcsoft.privarex.widget;

/**
 * Page callbacks for ready, scroll state, scroll progress and selection.
 */
public abstract interface OnPageChangeListener
{
  public abstract void onPageReady(int paramInt);
  
  public abstract void onPageScrollStateChanged(int paramInt);
  
  public abstract void onPageScrolled(int paramInt1, float paramFloat, int paramInt2);
  
  public abstract void onPageSelected(int paramInt);
}
