/*
 * Feeds the activity's pages list to a ViewPager. The count is the list size, and each position's
 * fragment comes from that PageEntry's createFragment, which keeps one fragment per entry.
 */
package com.cmcc.hemuyi.discovery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class CameraPagerAdapter extends FragmentPagerAdapter {
	final AddCameraActivity activity;

	public CameraPagerAdapter(AddCameraActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return this.activity.pages.size();
	}

	@Override
	public Fragment getItem(int index) {
		PageEntry page = this.activity.pages.get(index);
		return page.createFragment();
	}
}
