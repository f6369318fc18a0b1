/*
 * ViewPager adapter that shows LoginActivity's pageViews list directly, one page per view. Each
 * view serves as its own page key: instantiateItem adds and returns the view, destroyItem removes
 * it by position, and isViewFromObject compares by identity.
 */
package com.arcsoft.privarex.ui.login;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class LoginPagerAdapter extends PagerAdapter {

  final LoginActivity activity;

  public LoginPagerAdapter(
    LoginActivity activity )
  {
    this.activity = activity;
  }
  
  @Override
  public int getCount() {
    // Return the number of pages to display.
    return activity.pageViews.size();
  }

  @Override
  public Object instantiateItem(
    ViewGroup container,
    int position )
  {
    ((ViewPager) container).addView(activity.pageViews.get(position));
    // Returning the view itself is what lets isViewFromObject use a plain identity check.
    return activity.pageViews.get(position);
  }

  @Override
  public void destroyItem(
    ViewGroup container,
    int position,
    Object object )
  {
    ((ViewPager) container).removeView(activity.pageViews.get(position));
  }

  @Override
  public boolean isViewFromObject(
    View view,
    Object object )
  {
    return view == object;
  }
}
