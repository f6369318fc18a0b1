package com.arcsoft.privarex.widget;

/**
 * Selection callbacks for a single image view with its new state, and for item positions.
 */
public abstract interface SelectionChangedListener
{
  public abstract void onImageSelectionChanged(SelectionImageView paramSelectionImageView, boolean paramBoolean);
  
  public abstract void onItemDeselected(int paramInt);
  
  public abstract void onItemSelected(int paramInt);
}
