package com.arcsoft.privarex;

import android.support.v4.view.ViewPager;

public class FavoritesPageChangeListener implements ViewPager.OnPageChangeListener {

    final FavoritesActivity activity;

    public FavoritesPageChangeListener(FavoritesActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onPageSelected(int i) {
        activity.currentPage = i;
        // Selecting a page cancels any pending delayed message 1.
        activity.handler.removeMessages(1);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        // Debounces message 1 to 100 ms after scrolling settles, replacing any that is still
        // pending.
        if (i == 0) {
            // scrolling has stopped
            activity.handler.removeMessages(1);
            activity.handler.sendEmptyMessageDelayed(1, 100);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }
}
