/*
 * Background job that fetches the camera's device record by did, checks it against the plan's
 * device id and loads its service into the plan. Each path sets deviceState to Successed or Failed
 * and then calls notifyListener. That call delivers the result only if the purchase job has also
 * left Prosessing.
 */
package com.arcsoft.ipcameratablet.recordedvideos;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.esd.DeviceInfo;

class DeviceRefreshTask implements Runnable {
	
	final DvrPlan plan;
	
	DeviceRefreshTask(DvrPlan plan) {
		this.plan = plan;
	}
	
	@Override
	public void run() {
		try {
			Logger.info(DvrPlan.tag, "current camera did : " + plan.did);
	        DeviceInfo deviceInfo = PurchaseManager.getDeviceInfoByDid(plan.did, true);
	        if(deviceInfo != null) {
	        	// A record whose device ID differs from the plan's is ignored and marks
	        	// deviceState as Failed.
	        	if(deviceInfo.sDeviceID.equalsIgnoreCase(plan.deviceId)) {
	        		Logger.info(DvrPlan.tag, "current camera is stand by : " + deviceInfo.iStandby);
	        		plan.deviceInfo = deviceInfo;
		        	// loadService reports failure only when a positive service id has no service
		        	// info.
		        	boolean isSuccess = plan.loadService(deviceInfo.iServiceID);
		        	plan.deviceState = isSuccess ? PlanStatus.Successed : PlanStatus.Failed;
	        	} else {
	        		plan.deviceState = PlanStatus.Failed;
	        	}
		    } else {
		    	plan.deviceState = PlanStatus.Failed;
		    }
		} catch (Exception e) {
			Logger.error(DvrPlan.tag, "DVRPlan unknown error: " + e.getMessage());
			// Any exception counts as failure, so deviceState does not stay Prosessing.
			plan.deviceState = PlanStatus.Failed;
			e.printStackTrace();
		}
		Logger.info(DvrPlan.tag, "DVRPlan refresh completed");
		plan.notifyListener();
	}

}
