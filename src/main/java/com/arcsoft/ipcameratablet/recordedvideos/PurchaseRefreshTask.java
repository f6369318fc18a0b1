/*
 * Background job that loads the camera's purchase list by did into the plan and sets
 * purchaseState. It calls notifyListener after every path, so the result is delivered once the
 * device job has also finished.
 */
package com.arcsoft.ipcameratablet.recordedvideos;

import android.text.TextUtils;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.esd.ServicePurInfo;

import java.util.ArrayList;
import java.util.Arrays;

class PurchaseRefreshTask implements Runnable {
	
	final DvrPlan plan;
	
	PurchaseRefreshTask(DvrPlan plan) {
		this.plan = plan;
	}
	
	@Override
	public void run() {
		try {
			Logger.info(DvrPlan.tag, "DVRPlan refresh start");
			// An empty did fails without making a request.
			if(!TextUtils.isEmpty(plan.did)) { 
				ServicePurInfo[] purchases = PurchaseManager.getPurchaseInfoList(plan.did, true);
				if(purchases != null) {
					plan.purchases.clear();
					// The list is replaced with a new, modifiable copy of the returned array.
					plan.purchases = new ArrayList<ServicePurInfo>(Arrays.asList(purchases));
					plan.purchaseState = PlanStatus.Successed;
				} else {
					Logger.error(DvrPlan.tag, "DVRPlan return null, Last error : " + PurchaseManager.getLastErrorString());
					plan.purchaseState = PlanStatus.Failed;
				}
			} else {
				plan.purchaseState = PlanStatus.Failed;
			}
		} catch (Exception e) {
			Logger.error(DvrPlan.tag, "DVRPlan unknown error: " + e.getMessage());
			// Any exception counts as failure, so purchaseState does not stay Prosessing.
			plan.purchaseState = PlanStatus.Failed;
			e.printStackTrace();
		}
		Logger.info(DvrPlan.tag, "DVRPlan refresh completed");
		plan.notifyListener();
	}

}
