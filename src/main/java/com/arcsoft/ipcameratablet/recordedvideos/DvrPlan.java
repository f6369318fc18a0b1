/*
 * Gathers a camera's device record, its DVR service and its purchase list from two background
 * threads, and reports them through one callback. refresh marks both states Prosessing and starts
 * DeviceRefreshTask and PurchaseRefreshTask. These write into the plan's package fields, and each
 * calls notifyListener when done. A call that finds neither state Prosessing delivers the result
 * on that background thread.
 */
package com.arcsoft.ipcameratablet.recordedvideos;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.PurchaseUtils;
import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.esd.ServicePurInfo;

import java.util.ArrayList;
import java.util.List;

public class DvrPlan {
	
	final static String tag = DvrPlan.class.getSimpleName();
	// DVR Service
	private ServicePurInfo service = null;
	// Camera Device Info
	DeviceInfo deviceInfo = null;
	// Purchase Infomations
	List<ServicePurInfo> purchases = new ArrayList<ServicePurInfo>();
	// refresh states
	PlanStatus deviceState = PlanStatus.Failed;
	PlanStatus purchaseState = PlanStatus.Failed;
	// input parameters and call back
	String deviceId;
	String did;
	private PlanCallback listener;
	
	public DvrPlan(String deviceId, String did, PlanCallback listener) {
		this.deviceId = deviceId;
		this.did = did;
		this.listener = listener;
	}

	public void refresh() {
		// A refresh already running is not restarted. Both states are set before either thread
		// starts, so a fast first finisher still sees the other job as Prosessing.
		if(deviceState == PlanStatus.Prosessing || purchaseState == PlanStatus.Prosessing) return;
		// Update status, start Thread
		deviceState = PlanStatus.Prosessing;
		purchaseState = PlanStatus.Prosessing;
		startDeviceRefresh();
		startPurchaseRefresh();
	}

	/**
	 * A positive id is looked up; if the lookup finds nothing, the service becomes a placeholder
	 * with id -1 and the method returns false. An id of zero or below is kept in a placeholder and
	 * counts as success.
	 */
	final boolean loadService(int iServiceID) {
		boolean isSuccess = true;
		if(iServiceID > 0) {
			ServicePurInfo info = PurchaseUtils.toPurchaseInfo(PurchaseManager.getServiceInfo(iServiceID));
			if(info != null) {
				service = info;
			} else {
				service = new ServicePurInfo();
				service.iServiceID = -1;
				service.dPrice = 0;
				service.sServiceName = " ";
				service.sProductId = " ";
				service.sServiceName = " ";
				isSuccess = false;
			}
		} else {
			service = new ServicePurInfo();
			service.iServiceID = iServiceID;
			service.dPrice = 0;
			service.sServiceName = " ";
			service.sProductId = " ";
			service.sServiceName = " ";
		}
		return isSuccess;
	}

	private void startDeviceRefresh() {
		new Thread(new DeviceRefreshTask(DvrPlan.this)).start();
	}
	
	private void startPurchaseRefresh() {
		new Thread(new PurchaseRefreshTask(DvrPlan.this)).start();
	}
	
	final void notifyListener() {
		if(deviceState == PlanStatus.Prosessing || purchaseState == PlanStatus.Prosessing) return;
		// Keep purchases with a non-negative status or matching the current service
		List<ServicePurInfo> validPurchases = new ArrayList<ServicePurInfo>();
		for (ServicePurInfo info : purchases) {
			Logger.error(tag, "currrent did :" + did + " purchase info name : " + info.sServiceName + " pid: " + info.sProductId +
					" dprice : " + info.dPrice + " status : " + info.iStatus + " serviceid : " + info.iServiceID + 
					" stype : " + info.sServiceType + " sServiceTime : " + info.sServiceTime);
			// A purchase is kept when iStatus is zero or more, or when it belongs to the loaded
			// service. With service id 7, an entry with status -1 and id 7 is kept, while one with
			// status -1 and id 3 is dropped.
			if(info.iStatus >= 0 || (service != null && info.iServiceID == service.iServiceID)) {
				validPurchases.add(info);
			}
		}
		// handle call back result
		boolean isSuccess = deviceState == PlanStatus.Successed && purchaseState == PlanStatus.Successed;
		if(listener != null) {
			listener.onPlanResult(isSuccess, deviceInfo, service, validPurchases);
		}
	}
}
