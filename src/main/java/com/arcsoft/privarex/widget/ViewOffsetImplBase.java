/*
 * Moves every child of a group by the same number of pixels, vertically or horizontally, with the
 * View offset methods, which shift a child's position without a new layout pass.
 */
package com.arcsoft.privarex.widget;

import android.view.ViewGroup;

class ViewOffsetImplBase
  implements ViewOffsetImpl
{
  @Override
  public void offsetChildrenVertical(ViewGroup group, int offset)
  {
    int childCount = group.getChildCount();
    int i = 0;
    while (i < childCount)
    {
      group.getChildAt(i).offsetTopAndBottom(offset);
      i += 1;
    }
  }
  
  @Override
  public void offsetChildrenHorizontal(ViewGroup group, int offset)
  {
    int childCount = group.getChildCount();
    int i = 0;
    while (i < childCount)
    {
      group.getChildAt(i).offsetLeftAndRight(offset);
      i += 1;
    }
  }
}
