/*
 * Adds no state or behavior of its own; account and value go straight to the DeviceSetting
 * constructor.
 */
package com.arcsoft.privarex.xmpp;

/**
 * An account and a command value sent with a request; carried like a DeviceSetting.
 */
public class XmppCommand extends DeviceSetting {
	public XmppCommand(String account, int value) {
		super(account, value);
	}
}
