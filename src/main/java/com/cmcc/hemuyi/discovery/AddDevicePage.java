/*
 * Holds one named step of the add-device flow and builds its fragment on demand, matching the name
 * case-insensitively against a fixed set of page names. Each built fragment receives the
 * activity's dataSource as its callback, and the result is cached so later calls return the same
 * instance.
 */
package com.cmcc.hemuyi.discovery;

class AddDevicePage {

	final AddDeviceActivity activity;
	private boolean cacheEnabled;
	private AddDeviceBaseFragment fragment;
	final String pageName;

	/**
	 * cacheEnabled starts true, and this class never changes it.
	 */
	public AddDevicePage(AddDeviceActivity addDeviceActivity,  String pageName) {
		activity = addDeviceActivity;
		cacheEnabled = true;
		this.pageName = pageName;
	}

	public AddDeviceBaseFragment getFragment() {
		// A cached null is not returned, so a page with an unknown name rebuilds, and gets null,
		// on every call.
		if (cacheEnabled && fragment != null) {
			return fragment;
		}
		
		// This local shadows the field; the field is written below only when caching is on.
		AddDeviceBaseFragment fragment = null; 
		if ("select_model".equalsIgnoreCase(pageName)) {
			fragment = new AddDeviceSelectModelFragment();
		} else if ("prepare".equalsIgnoreCase(pageName)) {
			fragment = new AddDevicePrepareFragment();
		} else if ("input_wifi".equalsIgnoreCase(pageName)) {
			fragment = new AddDeviceInputWifiFragment();
		} else if ("connecting".equalsIgnoreCase(pageName)) {
			fragment = new DeviceConnectingFragment();
		} else if ("add_success".equalsIgnoreCase(pageName)) {
			fragment = new AddDeviceSuccessFragment();
		} else if ("add_failed".equalsIgnoreCase(pageName)) {
			fragment = new AddDeviceFailedFragment();
		} else if ("sensor_list".equalsIgnoreCase(pageName)) {
			fragment = new SensorDiscoveryFragment();
		} else if ("reregister_andlink".equalsIgnoreCase(pageName)) {
			fragment = new AddDeviceRegisterAndlinkFragment();
		} else if ("select_add_hub_mode".equalsIgnoreCase(pageName)) {
			fragment = new AddDeviceSelectAddHubModeFragment();
		} else if ("select_hub".equalsIgnoreCase(pageName)) {
			fragment = new AddDeviceSelectHubFragment();
		}else if ("AddDeviceConnectingHub".equalsIgnoreCase(pageName)) {
			fragment = new AddDeviceConnectingFragment();
		}
		
		// A name that matches no case leaves fragment null, and null is returned.
		if (fragment != null) {
			fragment.setCallback(activity.dataSource);
		}
		if (cacheEnabled) {
			this.fragment = fragment;
		}
		
		return fragment;
	}
	
	final String getPageName() {
		return pageName;
	}
}
