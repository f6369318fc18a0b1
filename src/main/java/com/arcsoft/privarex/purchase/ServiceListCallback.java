/*
 * Receives both loaded lists; either can be null when its load failed.
 */
package com.arcsoft.privarex.purchase;

import com.arcsoft.esd.ServiceInfo;
import com.arcsoft.esd.ServicePurInfo;

import java.util.List;

public interface ServiceListCallback
{

    public abstract void onResult(List<ServiceInfo> services, List<ServicePurInfo> purchases);

}
