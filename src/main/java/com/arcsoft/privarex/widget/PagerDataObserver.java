/*
 * Data-set observer that sends both change and invalidation to the vertical pager's
 * dataSetChanged, handling the two alike.
 */
package com.arcsoft.privarex.widget;

import android.database.DataSetObserver;

class PagerDataObserver
  extends DataSetObserver
{
  final VerticalViewPager pager;
  
  PagerDataObserver(VerticalViewPager pager)
  {
    this.pager = pager;
  }
  
  @Override
  public void onChanged()
  {
    pager.dataSetChanged();
  }
  
  @Override
  public void onInvalidated()
  {
    pager.dataSetChanged();
  }
}
