package com.arcsoft.privarex.widget;

import android.view.ViewGroup;

/**
 * Layout params with an extra offset field that is set within this package.
 */
public class ChildLayoutParams
  extends ViewGroup.LayoutParams
{
  int offset;
  
  public ChildLayoutParams(int paramInt1, int paramInt2)
  {
    super(paramInt1, paramInt2);
  }
}
