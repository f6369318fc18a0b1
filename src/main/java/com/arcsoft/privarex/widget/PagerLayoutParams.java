/*
 * Layout params for pager children that fill both dimensions by default and carry a gravity and an
 * isDecor flag.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class PagerLayoutParams
  extends ViewGroup.LayoutParams
{
  public int gravity;
  public boolean isDecor;
  
  public PagerLayoutParams()
  {
    super(-1, -1);
  }
  
  public PagerLayoutParams(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    TypedArray typedArray = context.obtainStyledAttributes(attrs, VerticalViewPager.LAYOUT_ATTRS);
    // Gravity comes from the first attribute of VerticalViewPager.LAYOUT_ATTRS, and is 0 when it
    // is absent.
    gravity = typedArray.getInteger(0, 0);
    typedArray.recycle();
  }
}
