/*
 * Service-list callback that copies the fetched services and purchases into DVRPlanActivity state,
 * then posts message 4097 to the activity's handler with arg1 of -1 on failure or 1 on success. On
 * success it picks the camera's current service, records the basic plan's DVR days when the camera
 * is on standby, and rebuilds purchaseList.
 */
package com.arcsoft.privarex.purchase;

import com.arcsoft.esd.ServiceInfo;
import com.arcsoft.esd.ServicePurInfo;

import java.util.List;

class DVRPlanActivity$6 implements ServiceListCallback {
    final DVRPlanActivity activity;

    DVRPlanActivity$6(DVRPlanActivity dVRPlanActivity) {
        this.activity = dVRPlanActivity;
    }

    @Override
    public void onResult(List<ServiceInfo> services, List<ServicePurInfo> purchases) {
        // Fails when services is null, or when purchases is null and allowNoPurchase is false; for
        // example, services present, purchases null and allowNoPurchase true carries on.
        if (services == null || !(purchases != null || this.activity.allowNoPurchase)) {
            this.activity.handler.obtainMessage(4097, -1, -1).sendToTarget();
            return;
        }
        // If no service id matches the camera's, currentService keeps its earlier value.
        for (ServiceInfo serviceInfo : services) {
            if (serviceInfo.iServiceID == this.activity.camera.getServiceId()) {
                this.activity.currentService = serviceInfo;
                break;
            }
        }
        // basicDvrDays is looked up by the standby service id only when getStandby() returns 1,
        // and the first match wins.
        if (this.activity.camera.getStandby() == 1) {
            for (ServiceInfo basicInfo : services) {
                if (basicInfo.iServiceID == this.activity.camera.getStandbyServiceId()) {
                    this.activity.basicDvrDays = basicInfo.iDVRDays;
                    break;
                }
            }
        }
        // When purchases is null, the old purchaseList is kept rather than cleared.
        if (purchases != null) {
            this.activity.purchaseList.clear();
            for (ServicePurInfo servicePurInfo : purchases) {
                // inactive purchases of other services are only listed when expired plans are shown
                if (servicePurInfo.iStatus < 0 && servicePurInfo.iServiceID != this.activity.camera.getServiceId()) {
                    if (!this.activity.showExpired) {
                        continue;
                    }
                }
                this.activity.purchaseList.add(servicePurInfo);
            }
        }
        // Success is posted even when no service matched the camera.
        this.activity.handler.obtainMessage(4097, 1, 1).sendToTarget();
    }
}
