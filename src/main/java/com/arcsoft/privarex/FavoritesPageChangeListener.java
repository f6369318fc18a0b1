/*
 * Records the selected page on FavoritesActivity and posts message 1 to its handler 100 ms after
 * paging goes idle.
 */
package com.arcsoft.privarex;

import android.support.v4.view.ViewPager;

public class FavoritesPageChangeListener implements ViewPager.OnPageChangeListener {

    final FavoritesActivity activity;

    public FavoritesPageChangeListener(FavoritesActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onPageSelected(int position) {
        activity.currentPage = position;
        // Selecting a page cancels any pending message 1 until scrolling goes idle again.
        activity.handler.removeMessages(1);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // scrolling has stopped
            activity.handler.removeMessages(1);
            activity.handler.sendEmptyMessageDelayed(1, 100);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
}
