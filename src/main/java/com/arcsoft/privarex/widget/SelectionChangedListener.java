/*
 * Selection callbacks: a view's selection changed, the maximum was reached, or the maximum itself
 * changed.
 */
package com.arcsoft.privarex.widget;

public abstract interface SelectionChangedListener
{
  public abstract void onSelectionChanged(SelectionImageView view, boolean changed);
  
  public abstract void onMaxReached(int maxSelection);
  
  public abstract void onMaxSelectionChanged(int maxSelection);
}
