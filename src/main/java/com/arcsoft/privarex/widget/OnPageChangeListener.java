/*
 * Page callbacks: a ready or selected position, a scroll-state change, and scroll progress as page
 * index, fractional offset and pixel offset.
 */
package com.arcsoft.privarex.widget;

public abstract interface OnPageChangeListener
{
  public abstract void onPageReady(int position);
  
  public abstract void onPageScrollStateChanged(int state);
  
  public abstract void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
  
  public abstract void onPageSelected(int position);
}
