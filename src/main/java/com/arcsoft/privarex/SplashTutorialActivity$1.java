package com.arcsoft.privarex;

import android.support.v4.view.ViewPager;

/**
 * Page change listener that moves the tutorial background along with the pager.
 */
class SplashTutorialActivity$1 implements ViewPager.OnPageChangeListener {
	final SplashTutorialActivity activity;

	SplashTutorialActivity$1(SplashTutorialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int value) {
	}

	// 更新背景的位置和偏移
	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		// backgroundView exists only in the non-suite layout, so this check avoids a null
		// dereference.
		if (!AppConfig.useSuiteTutorial) {
			this.activity.backgroundView.setPosition(position);
			// offset is the 0 to 1 fraction scrolled toward the next page.
			this.activity.backgroundView.setDegree(offset);
			this.activity.backgroundView.invalidate();
		}

	}

	@Override
	public void onPageScrollStateChanged(int value) {
	}
}
