/*
 * Sets a camera flag on the message handler from an event payload, converting the payload to an
 * int through its string form.
 */
package com.arcsoft.privarex.andlink.camerahome;

class HomePageFragment$11$6 implements Runnable
{
	final HomePageFragment$11 callback;
	final String cameraId;
	final Object value;

	HomePageFragment$11$6(HomePageFragment$11 callback, String cameraId, Object value)
	{
		this.callback = callback;
		this.cameraId = cameraId;
		this.value = value;
	}

	@Override
	public void run()
	{
		callback.fragment.setCameraFlag(cameraId, Integer.parseInt(String.valueOf(value)));
	}
}
