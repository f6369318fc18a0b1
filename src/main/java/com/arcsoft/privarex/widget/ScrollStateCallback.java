/*
 * Two callbacks with no arguments, one for hiding and one for showing.
 */
package com.arcsoft.privarex.widget;

public abstract interface ScrollStateCallback
{
  public abstract void onHide();
  
  public abstract void onShow();
}
