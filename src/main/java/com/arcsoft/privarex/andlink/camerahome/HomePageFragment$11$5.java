/*
 * Applies a camera flag on the message handler, using the sender of the request as the camera id
 * and the value parsed by the caller.
 */
package com.arcsoft.privarex.andlink.camerahome;

import com.arcsoft.privarex.xmpp.XmppRequest;

class HomePageFragment$11$5 implements Runnable
{
	final HomePageFragment$11 callback;
	final XmppRequest request;
	final int value;

	HomePageFragment$11$5(HomePageFragment$11 callback, XmppRequest request, int value)
	{
		this.callback = callback;
		this.request = request;
		this.value = value;
	}

	@Override
	public void run()
	{
		callback.fragment.setCameraFlag(request.getFrom(), value);
	}
}
