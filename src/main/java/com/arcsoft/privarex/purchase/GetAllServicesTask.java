/*
 * Background task that loads the full service catalogue for the owner's camera and stores it on
 * the shared PrivarexServiceInfoTask. onPreExecute marks the owner's service state Start and
 * clears its list. Completion stores the list (null on failure), sets the state to End and calls
 * owner.onTaskFinished, so the owner can join this result with the purchase-list task. Cancelling
 * only resets the state to End.
 */
package com.arcsoft.privarex.purchase;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.esd.ServiceInfo;

import java.util.Arrays;
import java.util.List;

class GetAllServicesTask extends BaseAsyncTask<Integer, Void, List<ServiceInfo>>
{

    final PrivarexServiceInfoTask owner;

    GetAllServicesTask(PrivarexServiceInfoTask serviceInfoTask)
    {
        super();
        owner = serviceInfoTask;
    }

    @Override
    protected List<ServiceInfo> doInBackground(Integer... params)
    {
        return fetchAllServices(params);
    }

    @Override
    protected void onPostExecute(List<ServiceInfo> list)
    {
        onAllServicesLoaded(list);
    }

    protected List<ServiceInfo> fetchAllServices(Integer... serviceIds)
    {
        List<ServiceInfo> list;
        // Only the first argument is read. A positive id queries the server with the camera's
        // current service id; zero or a negative id builds the placeholder below.
        if(serviceIds[0].intValue() > 0)
        {
            // A null reply leaves the list null, which the owner treats as a failed load.
            ServiceInfo[] infos = PurchaseManager.getAllServiceList(owner.camera.getServiceId());
            if(infos != null)
                list = Arrays.asList(infos);
            else
                list = null;
        } else
        {
            // No positive service id: report a single expired placeholder service
            ServiceInfo serviceInfo = new ServiceInfo();
            // The placeholder keeps the caller's id, so an id of 0 yields one entry with
            // iServiceID 0, price 0 and zero DVR days.
            serviceInfo.iServiceID = serviceIds[0].intValue();
            serviceInfo.dPrice = 0.0D;
            serviceInfo.sServiceName = "Expired";
            serviceInfo.iDVRDays = 0;
            serviceInfo.sSavedclips = "-1";
            list = Arrays.asList(new ServiceInfo[] {
                serviceInfo
            });
        }
        return list;
    }

    protected void onAllServicesLoaded(List<ServiceInfo> list)
    {
        owner.serviceState = LoadState.End;
        owner.services = list;
        if(list != null)
            Logger.debug("GetPrivarexServiceInfoTask", String.format("get all service list success, size=[%s]", new Object[] {
                Integer.valueOf(list.size())
            }));
        else
            Logger.debug("GetPrivarexServiceInfoTask", "get all service list failed");
        owner.onTaskFinished();
    }

    @Override
    protected void onCancelled()
    {
        // This does not call onTaskFinished, so no result reaches the owner's callback from a
        // cancelled load.
        owner.serviceState = LoadState.End;
    }

    @Override
    protected void onPreExecute()
    {
        Logger.debug("GetPrivarexServiceInfoTask", "get all service list start");
        owner.serviceState = LoadState.Start;
        owner.services = null;
    }
}
