/*
 * Loads a single ServiceInfo by id in doInBackground and passes it, along with the task itself, to
 * an optional callback, so one callback can tell several tasks apart.
 */
package com.arcsoft.privarex.purchase;

import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.esd.ServiceInfo;

public class ServiceInfoTask extends BaseAsyncTask<Void, Void, ServiceInfo>
{

    private final int serviceId;
    private final ServiceInfoCallback listener;

    @Override
    protected ServiceInfo doInBackground(Void... params)
    {
        return fetchServiceInfo(params);
    }

    @Override
    protected void onPostExecute(ServiceInfo serviceInfo)
    {
        onServiceLoaded(serviceInfo);
    }

    public ServiceInfoTask(int serviceId, ServiceInfoCallback callback)
    {
        this.serviceId = serviceId;
        listener = callback;
    }

    protected ServiceInfo fetchServiceInfo(Void... params)
    {
        // The Void arguments are ignored; only the id fixed at construction is sent.
        return PurchaseManager.getServiceInfo(serviceId);
    }

    protected void onServiceLoaded(ServiceInfo serviceInfo)
    {
        // With no callback the result is dropped.
        if(listener != null)
            listener.onServiceInfoLoaded(this, serviceInfo);
    }

}
