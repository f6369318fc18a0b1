/*
 * Keeps owner.currentPage in step with the pager and debounces message 1 on the owner's handler.
 * Selecting a page cancels it, and settling schedules it 100 ms later, so it fires once after
 * scrolling stops.
 */
package com.arcsoft.ipcameratablet;

import android.support.v4.view.ViewPager;

public class RecordedVideosPageListener implements ViewPager.OnPageChangeListener {

	final RecordedVideosWithModeActivityEx owner;
	public RecordedVideosPageListener(RecordedVideosWithModeActivityEx owner)
	{
		this.owner = owner;
	}

	@Override
	public void onPageSelected(int position) {
		owner.currentPage = position;
		owner.handler.removeMessages(1);
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// 0: scrolling has settled
		if (state==0) {
			// Removing first keeps at most one delayed message pending.
			owner.handler.removeMessages(1);
			owner.handler.sendEmptyMessageDelayed(1, 100);
		}
	}

}
