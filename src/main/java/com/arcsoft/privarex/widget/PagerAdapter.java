package com.arcsoft.privarex.widget;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter for the pager. Each ViewGroup overload forwards to its View overload, so a subclass may
 * override either one.
 */
public abstract class PagerAdapter
{
  private DataSetObservable observable = new DataSetObservable();
  
  public void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject)
  {
    destroyItem((View)paramViewGroup, paramInt, paramObject);
  }
  
  /**
   * Must be overridden, here or in the ViewGroup variant, because the default throws.
   */
  public void destroyItem(View paramView, int paramInt, Object paramObject)
  {
    throw new UnsupportedOperationException("Required method destroyItem was not overridden");
  }
  
  public void finishUpdate(ViewGroup paramViewGroup)
  {
    finishUpdate((View)paramViewGroup);
  }
  
  public void finishUpdate(View paramView) {}
  
  public abstract int getCount();
  
  /**
   * The default result is -1 for every object.
   */
  public int getItemPosition(Object paramObject)
  {
    return -1;
  }
  
  public Object instantiateItem(ViewGroup paramViewGroup, int paramInt)
  {
    return instantiateItem((View)paramViewGroup, paramInt);
  }
  
  /**
   * Must be overridden, here or in the ViewGroup variant, because the default throws.
   */
  public Object instantiateItem(View paramView, int paramInt)
  {
    throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
  }
  
  public abstract boolean isViewFromObject(View paramView, Object paramObject);
  
  /**
   * Package-private, so observers can only be registered from this package.
   */
  void registerDataSetObserver(DataSetObserver paramDataSetObserver)
  {
    observable.registerObserver(paramDataSetObserver);
  }
  
  public void restoreState(Parcelable paramParcelable, ClassLoader paramClassLoader) {}
  
  /**
   * Returning null means there is no state to save.
   */
  public Parcelable saveState()
  {
    return null;
  }
  
  public void setPrimaryItem(ViewGroup paramViewGroup, int paramInt, Object paramObject)
  {
    setPrimaryItem((View)paramViewGroup, paramInt, paramObject);
  }
  
  public void setPrimaryItem(View paramView, int paramInt, Object paramObject) {}
  
  public void startUpdate(ViewGroup paramViewGroup)
  {
    startUpdate((View)paramViewGroup);
  }
  
  public void startUpdate(View paramView) {}
  
  void unregisterDataSetObserver(DataSetObserver paramDataSetObserver)
  {
    observable.unregisterObserver(paramDataSetObserver);
  }
}
