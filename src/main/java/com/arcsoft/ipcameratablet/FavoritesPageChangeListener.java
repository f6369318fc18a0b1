/*
 * Records the selected favorites tab on the activity. Once paging settles, it schedules message 1
 * on the activity's handler after 100 ms, cancelling any pending one first so that only one stays
 * queued.
 */
package com.arcsoft.ipcameratablet;

import android.support.v4.view.ViewPager;

public class FavoritesPageChangeListener implements ViewPager.OnPageChangeListener {
	final FavoritesActivityEx activity;
	public FavoritesPageChangeListener(FavoritesActivityEx activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		
	}

	@Override
	public void onPageSelected(int position) {
		activity.currentTab = position;
		activity.handler.removeMessages(1);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// 滚动停止后延迟发送消息 1
		if (state == 0) {
			activity.handler.removeMessages(1);
			activity.handler.sendEmptyMessageDelayed(1, 100);
		}
	}
}
