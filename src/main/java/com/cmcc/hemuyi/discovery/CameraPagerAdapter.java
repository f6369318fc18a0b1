package com.cmcc.hemuyi.discovery;

import android.support.v4.app.Fragment;
import android.support.v4.app.af;
import android.support.v4.app.al;

/**
 * Pager adapter that hands the pager the cached fragment of each PageEntry, so the page count
 * follows the pages list.
 */
class CameraPagerAdapter extends al {
	final AddCameraActivity activity;

	public CameraPagerAdapter(AddCameraActivity activity, af fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public int b() {
		return this.activity.pages.size();
	}

	@Override
	public Fragment a(int index) {
		PageEntry page = (PageEntry) this.activity.pages.get(index);
		// This may return null for pages that have no fragment.
		return page.createFragment();
	}
}
