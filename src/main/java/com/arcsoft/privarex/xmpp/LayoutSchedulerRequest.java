/*
 * Hands all three values to the XmppRequest constructor unchanged and adds no behaviour of its
 * own.
 */
package com.arcsoft.privarex.xmpp;

/**
 * A request carrying one value (request, sub-request, value).
 */
public class LayoutSchedulerRequest extends XmppRequest {
	public LayoutSchedulerRequest(int request, int subRequest, Object value) {
		super(request, subRequest, value);
	}
}
