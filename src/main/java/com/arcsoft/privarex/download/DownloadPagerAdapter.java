/*
 * Supplies the two tabs of the download screen: titles come from titleIds, position 1 builds a
 * DownloadListFragment and every other position a DownloadingFragment.
 */
package com.arcsoft.privarex.download;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cmcc.hemuyi.R;

public class DownloadPagerAdapter extends FragmentPagerAdapter {
    final DownloadActivity activity;
    /**
     * Its length fixes the page count at two, and its order must match getItem: index 0 is the
     * downing title, index 1 the downed title.
     */
    private final int[] titleIds = new int[]{R.string.downing_title, R.string.downed_title};

    public DownloadPagerAdapter(DownloadActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.activity.getString(this.titleIds[position]);
    }

    @Override
    public int getCount() {
        return this.titleIds.length;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment exists yet for the position, so
        // each call returns a new instance.
        if (position == 1) {
            return new DownloadListFragment();
        }
        return new DownloadingFragment();
    }
}
