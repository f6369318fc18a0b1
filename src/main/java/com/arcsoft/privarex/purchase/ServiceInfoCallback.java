/*
 * Receives the ServiceInfo a ServiceInfoTask loaded, together with that task.
 */
package com.arcsoft.privarex.purchase;

import com.arcsoft.esd.ServiceInfo;

public interface ServiceInfoCallback
{

    public abstract void onServiceInfoLoaded(ServiceInfoTask task, ServiceInfo serviceInfo);

}
