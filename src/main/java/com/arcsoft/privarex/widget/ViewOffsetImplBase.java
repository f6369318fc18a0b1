package com.arcsoft.privarex.widget;

import android.view.ViewGroup;

/**
 * Moves each child with offsetTopAndBottom or offsetLeftAndRight. These shift the child without a
 * layout pass, so the next layout positions it afresh.
 */
class ViewOffsetImplBase
  implements ViewOffsetImpl
{
  @Override
  public void offsetChildrenVertical(ViewGroup paramViewGroup, int paramInt)
  {
    int j = paramViewGroup.getChildCount();
    int i = 0;
    while (i < j)
    {
      paramViewGroup.getChildAt(i).offsetTopAndBottom(paramInt);
      i += 1;
    }
  }
  
  @Override
  public void offsetChildrenHorizontal(ViewGroup paramViewGroup, int paramInt)
  {
    int j = paramViewGroup.getChildCount();
    int i = 0;
    while (i < j)
    {
      paramViewGroup.getChildAt(i).offsetLeftAndRight(paramInt);
      i += 1;
    }
  }
}
