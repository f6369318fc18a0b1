/*
 * Feeds the activity's page list to a ViewPager: the count is the list size, and each position's
 * fragment comes from the matching AddDevicePage, which caches it.
 */
package com.cmcc.hemuyi.discovery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

class AddDevicePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
	final AddDeviceActivity activity;

	public AddDevicePagerAdapter(AddDeviceActivity addDeviceActivity, FragmentManager fm) {
		super(fm);
		this.activity = addDeviceActivity;
	}

	@Override
	public Fragment getItem(int position) {
		return activity.pages.get(position).getFragment();
	}
	
	@Override
	public int getCount() {
		return activity.pages.size();
	}
}
