/*
 * Handles the reply to the extra request that UpdateRequestCallback sends after one specific
 * failure code: a left value of 0 resends the firmware request to the camera held by the owning
 * callback, and any other value is reported as an update error.
 */
package com.arcsoft.privarex.data;

import com.arcsoft.privarex.xmpp.RegionBounds;
import com.arcsoft.privarex.xmpp.ResponseListener;
import com.arcsoft.privarex.xmpp.ScheduleFields;

class RetryUpdateCallback implements ResponseListener {

	final UpdateRequestCallback owner;
	
	RetryUpdateCallback(UpdateRequestCallback callback) {
		owner = callback;
	}
	
	@Override
	public void onResponse(String srcId, ScheduleFields requested,
			RegionBounds result) {
		if (0 == result.getLeft()) {
			owner.owner.sendUpdateToCamera();
		} else {
			owner.owner.updateStateMachine.reportError(result.getLeft());
		}
	}
	
}
