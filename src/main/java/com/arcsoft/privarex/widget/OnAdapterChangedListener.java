/*
 * Package-private callback that receives two PagerAdapter instances on an adapter change.
 */
package com.arcsoft.privarex.widget;

abstract interface OnAdapterChangedListener
{
  public abstract void onAdapterChanged(PagerAdapter paramPagerAdapter1, PagerAdapter paramPagerAdapter2);
}
