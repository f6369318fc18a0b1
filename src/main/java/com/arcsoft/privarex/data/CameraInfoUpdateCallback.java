/*
 * Receives the result of UpdateManager's package download for one camera: status 0 makes sure the
 * update daemon runs and sends the upgrade request to the camera, and any other status is reported
 * to the camera's update state machine as an error.
 */
package com.arcsoft.privarex.data;

import com.arcsoft.privarex.update.ActiveUpdateCallback;

class CameraInfoUpdateCallback implements ActiveUpdateCallback {

	final CameraInfo owner;
	
	CameraInfoUpdateCallback(CameraInfo cameraInfo) {
		owner = cameraInfo;
	}
	
    @Override
    public void onStatus(int status) {
        if (0 == status) {
            owner.updateStateMachine.ensureDaemon();
			owner.sendUpdateToCamera();
        } else {
            owner.updateStateMachine.reportError(status);
        }
    }
    
}
