package com.arcsoft.privarex.widget;

/**
 * Selection callbacks for a single image view with its new state, and for item positions.
 */
public abstract interface SelectionChangedListener
{
  public abstract void onSelectionChanged(SelectionImageView paramSelectionImageView, boolean paramBoolean);
  
  public abstract void onMaxReached(int paramInt);
  
  public abstract void onMaxSelectionChanged(int paramInt);
}
