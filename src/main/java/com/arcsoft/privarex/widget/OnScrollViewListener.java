/*
 * Extends the list scroll listener with one callback that receives the scrolled view.
 */
package com.arcsoft.privarex.widget;

import android.view.View;
import android.widget.AbsListView;

public abstract interface OnScrollViewListener
  extends AbsListView.OnScrollListener
{
  public abstract void onViewScrolled(View view);
}
