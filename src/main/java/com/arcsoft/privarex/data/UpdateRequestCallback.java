/*
 * Handles the camera's reply to the firmware upgrade request that CameraInfo.sendUpdateToCamera
 * sends.
 */
package com.arcsoft.privarex.data;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.xmpp.LayoutSchedulerRequest;
import com.arcsoft.privarex.xmpp.RegionBounds;
import com.arcsoft.privarex.xmpp.ResponseListener;
import com.arcsoft.privarex.xmpp.ScheduleFields;
import com.arcsoft.privarex.xmpp.XmppHelper;

class UpdateRequestCallback implements ResponseListener {

	final CameraInfo owner;
	
	UpdateRequestCallback(CameraInfo cameraInfo) {
		owner = cameraInfo;
	}
	
	/**
	 * A left value of 0 means the request was accepted, and a timeout task is stored on the camera
	 * for setUpdateResponse to cancel. One specific error code leads to an extra request and a
	 * retry through RetryUpdateCallback, except on a camera with model code 1, where it is
	 * reported like every other nonzero code.
	 */
	@Override
	public void onResponse(String id, ScheduleFields request,
			RegionBounds result) {
        Logger.error("TestUpdate", "sendUpdateToCamera srcId " + owner.getSerialNumber() + " result = " + result.getLeft());
		if (result.getLeft() == 0) {
			owner.updateTask = new UpdateWaitTask(this, result);
		} else if (result.getLeft() == -1073741563) {
		    if(!owner.isShared()){
		        XmppHelper.send(owner.getSerialNumber(), 
		                new LayoutSchedulerRequest(1815, -1, 1), new RetryUpdateCallback(this));
		    } else{
                owner.updateStateMachine.reportError(result.getLeft());
		    }
		} else {
			owner.updateStateMachine.reportError(result.getLeft());
		}
	}
}
