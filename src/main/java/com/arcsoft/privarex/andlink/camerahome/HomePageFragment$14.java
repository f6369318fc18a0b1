/*
 * Runnable that asks the shared AndLink device manager to refresh its devices; run never uses the
 * stored fragment reference.
 */
package com.arcsoft.privarex.andlink.camerahome;

import com.arcsoft.privarex.andlink.AndLinkDeviceManager;

class HomePageFragment$14 implements Runnable
{
	final HomePageFragment fragment;

	HomePageFragment$14(HomePageFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		AndLinkDeviceManager.getInstance().refreshDevices();
	}
}
