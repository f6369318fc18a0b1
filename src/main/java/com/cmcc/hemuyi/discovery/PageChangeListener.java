/*
 * Reacts to ViewPager movement in the add-camera flow. On each selected page it updates the
 * activity's title, advances the controller with goNextStep, resets the current stream and sound
 * indexes to -1, and calls onShown on that page's fragment if the fragment is added.
 * onPageScrolled sends the first page through this same path once, controlled by the activity's
 * autoPageEnabled flag.
 */
package com.cmcc.hemuyi.discovery;

import android.support.v4.view.ViewPager;

import com.arcsoft.privarex.Logger;

class PageChangeListener implements ViewPager.OnPageChangeListener {

	final AddCameraActivity activity;

	PageChangeListener(AddCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		Logger.debug("AddCameraActivity", "current page :" + position);

		// The flag is cleared before the call, so later scrolls at position 0 do nothing here;
		// only one start-up pass is made while the flag is set.
		if (this.activity.autoPageEnabled) {
			if (position == 0) {
				this.activity.autoPageEnabled = false;
				onPageSelected(0);
			}
		}
	}

	@Override
	public void onPageSelected(int position) {

		PageEntry page = this.activity.pages.get(position);

		this.activity.updateTitle(page.getTag());

		// goNextStep runs on every selection, including the forced one for page 0 and a swipe back
		// to an earlier page.
		this.activity.controller.goNextStep();

		this.activity.currentStreamId = -1;
		this.activity.currentSoundIndex = -1;

		// createFragment returns the entry's cached instance, the same one the pager adapter
		// received, so onShown reaches the fragment actually shown. The sound wave tags and any
		// unknown tag leave fragment null, so no onShown call is made for them.
		BaseCameraFragment fragment = null;

		if (page.getTag().equalsIgnoreCase("select_model")) {
			fragment = (AddCameraSelectModelFragment) page.createFragment();
		} else if (page.getTag().equalsIgnoreCase("connect_power")) {
			fragment = (AddCameraConnectPowerFragment) page.createFragment();
		} else if (page.getTag().equalsIgnoreCase("fast_help")) {
			fragment = (AddCameraFastHelpFragment) page.createFragment();
		} else if (page.getTag().equalsIgnoreCase("press_set")) {
			fragment = (PressResetFragment) page.createFragment();
		} else if (page.getTag().equalsIgnoreCase("input_wifi")) {
			fragment = (AddCameraInputWifiFragment) page.createFragment();
		} else if (page.getTag().equalsIgnoreCase("smart_config")) {
			fragment = (AddCameraSmartConfigFragment) page.createFragment();
		} else if (page.getTag().equalsIgnoreCase("generate_qrcode")) {
			fragment = (GenerateQrcodeFragment) page.createFragment();
		} else if (page.getTag().equalsIgnoreCase("scan_qrcode_connecting")) {
			fragment = (AddCameraScanQRcodeConnectingFragment) page
					.createFragment();
		} else if (page.getTag().equalsIgnoreCase("add_camera_success")) {
			fragment = (AddCameraSuccessFragment) page.createFragment();
		} else if (page.getTag().equalsIgnoreCase("scan_qrcode_failed")) {
			fragment = (AddCameraScanQrcodeFailedFragment) page
					.createFragment();
		} else if (page.getTag().equalsIgnoreCase("smart_config_connecting")) {
			fragment = (SmartConfigConnectingFragment) page.createFragment();
		} else if (page.getTag().equalsIgnoreCase("smart_config_failed")) {
			fragment = (AddCameraSmartConfigFailedFragment) page
					.createFragment();
		} else if (page.getTag().equalsIgnoreCase("sound_wave")) {
			fragment = null;
		} else if (page.getTag().equalsIgnoreCase("sound_wave_status")) {
			fragment = null;
		} else if (page.getTag().equalsIgnoreCase("third_part_connecting")) {
			fragment = (AddCameraThirdPartConnectingFragment) page.createFragment();
		}
		if ((fragment != null) && (fragment.isAdded()))
			fragment.onShown();
	}
}
