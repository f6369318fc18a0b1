/*
 * Base adapter for a pager: subclasses give the page count, create and destroy page objects, and
 * say whether a view belongs to an object. Each ViewGroup overload casts the container to View and
 * calls the View overload, so a subclass may override either form. Observers registered by the
 * pager are kept in a DataSetObservable.
 */
package com.arcsoft.privarex.widget;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter
{
  private DataSetObservable observable = new DataSetObservable();
  
  public void destroyItem(ViewGroup container, int position, Object object)
  {
    destroyItem((View)container, position, object);
  }
  
  public void destroyItem(View view, int position, Object object)
  {
    // Thrown unless one of the two destroyItem forms is overridden; instantiateItem behaves the
    // same way.
    throw new UnsupportedOperationException("Required method destroyItem was not overridden");
  }
  
  public void finishUpdate(ViewGroup container)
  {
    finishUpdate((View)container);
  }
  
  public void finishUpdate(View view) {}
  
  public abstract int getCount();
  
  public int getItemPosition(Object object)
  {
    return -1;
  }
  
  public Object instantiateItem(ViewGroup container, int position)
  {
    return instantiateItem((View)container, position);
  }
  
  public Object instantiateItem(View view, int position)
  {
    throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
  }
  
  public abstract boolean isViewFromObject(View view, Object object);
  
  /**
   * Package-private, so only classes in this package can register observers.
   */
  void registerDataSetObserver(DataSetObserver observer)
  {
    observable.registerObserver(observer);
  }
  
  public void restoreState(Parcelable state, ClassLoader loader) {}
  
  public Parcelable saveState()
  {
    // Nothing is saved by default, and restoreState ignores what it is given.
    return null;
  }
  
  public void setPrimaryItem(ViewGroup container, int position, Object object)
  {
    setPrimaryItem((View)container, position, object);
  }
  
  public void setPrimaryItem(View view, int position, Object object) {}
  
  public void startUpdate(ViewGroup container)
  {
    startUpdate((View)container);
  }
  
  public void startUpdate(View view) {}
  
  void unregisterDataSetObserver(DataSetObserver observer)
  {
    observable.unregisterObserver(observer);
  }
}
