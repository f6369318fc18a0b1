/*
 * Receives a DvrPlan's combined result: overall success, the device record, the loaded service and
 * the filtered purchases.
 */
package com.arcsoft.ipcameratablet.recordedvideos;

import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.esd.ServicePurInfo;

import java.util.List;

public interface PlanCallback {
	
	void onPlanResult(boolean isSuccess, DeviceInfo deviceInfo, ServicePurInfo service, List<ServicePurInfo> purchases);

}
