/*
 * Callback that receives the target id, the sent message and its result.
 */
package com.arcsoft.privarex.xmpp;

public interface ResponseListener {
	void onResponse(String id, ScheduleFields request, RegionBounds response);
}
