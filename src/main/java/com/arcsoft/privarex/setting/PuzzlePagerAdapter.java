/*
 * Pages through the puzzle activity's prebuilt day views, one page per entry in activity.dayItems.
 * Each page object is the view itself, so isViewFromObject compares by identity. activity.dayPages
 * must have at least as many entries as dayItems.
 */
package com.arcsoft.privarex.setting;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class PuzzlePagerAdapter extends PagerAdapter {

    final CameraSettingClipImagesPuzzleActivity activity;

    PuzzlePagerAdapter(CameraSettingClipImagesPuzzleActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.dayItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(activity.dayPages[position]);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(activity.dayPages[position]);
        return activity.dayPages[position];
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every notifyDataSetChanged rebuild all pages, so changes to dayPages
        // show up.
        return POSITION_NONE;
    }


}
