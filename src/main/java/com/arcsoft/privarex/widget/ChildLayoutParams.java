/*
 * Basic width and height layout params plus a package-visible integer offset.
 */
package com.arcsoft.privarex.widget;

import android.view.ViewGroup;

public class ChildLayoutParams
  extends ViewGroup.LayoutParams
{
  int offset;
  
  public ChildLayoutParams(int width, int height)
  {
    super(width, height);
  }
}
