/*
 * Describes one page of the add-camera flow by its tag and builds that page's fragment on demand.
 * The tag is matched against a fixed set, ignoring case. Each known tag yields a new fragment of
 * its own class, wired to the activity's controller as host. The sound wave tags and unknown tags
 * yield null.
 */
package com.cmcc.hemuyi.discovery;

class PageEntry {
	final AddCameraActivity activity;
	final String tag;
	private boolean cacheFragment;
	private BaseCameraFragment fragment;

	public PageEntry(AddCameraActivity activity, String tag) {
		this.activity = activity;
		// This is always true in this class, so after the first call createFragment returns the
		// same fragment, and the host is set only at that first creation.
		this.cacheFragment = true;

		this.tag = tag;
	}

	final String getTag() {
		return this.tag;
	}

	public BaseCameraFragment createFragment() {
		BaseCameraFragment fragment = null;

		// A null result is stored as null, so for a tag with no fragment the whole chain runs
		// again on every call and returns null each time.
		if ((!this.cacheFragment) || (this.fragment == null)) {
			if ("select_model".equalsIgnoreCase(this.tag))
				fragment = new AddCameraSelectModelFragment();
			else if ("connect_power".equalsIgnoreCase(this.tag))
				fragment = new AddCameraConnectPowerFragment();
			else if ("fast_help".equalsIgnoreCase(this.tag))
				fragment = new AddCameraFastHelpFragment();
			else if ("press_set".equalsIgnoreCase(this.tag))
				fragment = new PressResetFragment();
			else if ("input_wifi".equalsIgnoreCase(this.tag))
				fragment = new AddCameraInputWifiFragment();
			else if ("smart_config".equalsIgnoreCase(this.tag))
				fragment = new AddCameraSmartConfigFragment();
			else if ("generate_qrcode".equalsIgnoreCase(this.tag))
				fragment = new GenerateQrcodeFragment();
			else if ("scan_qrcode_connecting".equalsIgnoreCase(this.tag))
				fragment = new AddCameraScanQRcodeConnectingFragment();
			else if ("scan_qrcode_failed".equalsIgnoreCase(this.tag))
				fragment = new AddCameraScanQrcodeFailedFragment();
			else if ("add_camera_success".equalsIgnoreCase(this.tag))
				fragment = new AddCameraSuccessFragment();
			else if ("smart_config_connecting".equalsIgnoreCase(this.tag))
				fragment = new SmartConfigConnectingFragment();
			else if ("smart_config_failed".equalsIgnoreCase(this.tag))
				fragment = new AddCameraSmartConfigFailedFragment();
			else if ("sound_wave".equalsIgnoreCase(this.tag))
				fragment = null;
			else if ("sound_wave_status".equalsIgnoreCase(this.tag))
				fragment = null;
			else if ("third_part_connecting".equalsIgnoreCase(this.tag)) {
				fragment = new AddCameraThirdPartConnectingFragment();
			}

			if (fragment != null) {
				fragment.setHost(this.activity.controller);
			}

			if (this.cacheFragment) {
				this.fragment = fragment;
			}
		} else {
			fragment = this.fragment;
		}

		return fragment;
	}
}
