/*
 * Background task that fetches the purchasable plans for a device id, sorted by iOrder, and hands
 * them to the owner PrivarexServiceInfoTask. It mirrors the service-list task on the purchase
 * side. onPreExecute sets purchaseState to Start and clears purchases. Completion stores the list
 * (null when the server returns none), sets the state to End and calls owner.onTaskFinished to
 * join the two loads.
 */
package com.arcsoft.privarex.purchase;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.esd.ServicePurInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class GetAvailableServicesTask extends BaseAsyncTask<String, Void, List<ServicePurInfo>>
{

    final PrivarexServiceInfoTask owner;

    GetAvailableServicesTask(PrivarexServiceInfoTask serviceInfoTask)
    {
        super();
        owner = serviceInfoTask;
    }

    @Override
    protected List<ServicePurInfo> doInBackground(String... params)
    {
        return fetchAvailableServices(params);
    }

    @Override
    protected void onPostExecute(List<ServicePurInfo> list)
    {
        onAvailableServicesLoaded(list);
    }

    protected List<ServicePurInfo> fetchAvailableServices(String... dids)
    {
        // Only the first argument, the camera's did, is used.
        ServicePurInfo[] infos = PurchaseManager.getPurchaseInfoList(dids[0], true);
        List<ServicePurInfo> list;
        if(infos != null)
        {
            List<ServicePurInfo> sorted = Arrays.asList(infos);
            // Arrays.asList wraps the array without copying, so the sort reorders the fetched
            // array in place; ascending iOrder puts order 1 before order 3.
            Collections.sort(sorted, new ServicePurInfoComparator(owner));
            list = sorted;
        } else
        {
            list = null;
        }
        return list;
    }

    protected void onAvailableServicesLoaded(List<ServicePurInfo> list)
    {
        owner.purchaseState = LoadState.End;
        owner.purchases = list;
        if(owner.purchases != null)
            Logger.debug("GetPrivarexServiceInfoTask", String.format("get available services list success, size=[%s]", new Object[] {
                Integer.valueOf(owner.purchases.size())
            }));
        else
            Logger.debug("GetPrivarexServiceInfoTask", "get available service list failed");
        owner.onTaskFinished();
    }

    @Override
    protected void onCancelled()
    {
        // As with the service list, cancellation only resets the state and does not call
        // onTaskFinished.
        owner.purchaseState = LoadState.End;
    }

    @Override
    protected void onPreExecute()
    {
        Logger.debug("GetPrivarexServiceInfoTask", "get available service list start");
        owner.purchaseState = LoadState.Start;
        owner.purchases = null;
    }
}
