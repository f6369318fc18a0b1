/*
 * Adapts ServiceInfoCallback to a single abstract onServiceInfo for subclasses to implement.
 */
package com.arcsoft.privarex.purchase;

import com.arcsoft.esd.ServiceInfo;

/**
 * A ServiceInfoCallback whose callers implement onServiceInfo.
 */
public abstract class ServiceInfoListener implements ServiceInfoCallback
{

    public abstract void onServiceInfo(ServiceInfoTask task, ServiceInfo serviceInfo);

    @Override
    public void onServiceInfoLoaded(ServiceInfoTask task, ServiceInfo serviceInfo)
    {
        // Forwards the task and the result unchanged.
        onServiceInfo(task, serviceInfo);
    }
}
