/*
 * Feeds a ViewPager from the prebuilt views in the activity's pageViews array, taking the page
 * count from SplashTutorialActivity.pageCount. Each page's key object is its view itself, which is
 * why isViewFromObject compares by identity.
 */
package com.arcsoft.privarex;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class TutorialPagerAdapter extends PagerAdapter {

    final SplashTutorialActivity activity;

    public TutorialPagerAdapter(SplashTutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return SplashTutorialActivity.pageCount;
    }

    @Override
    public int getItemPosition(Object object) {
        // Keeps the default result, so notifyDataSetChanged leaves existing pages in place.
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewPager pager = (ViewPager) container;
        // pageViews must hold at least pageCount views. The same view added here is removed in
        // destroyItem.
        pager.addView(activity.pageViews[position]);
        return activity.pageViews[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(activity.pageViews[position]);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
