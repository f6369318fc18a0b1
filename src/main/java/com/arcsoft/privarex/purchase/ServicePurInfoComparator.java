/*
 * Orders ServicePurInfo entries by ascending iOrder for the purchase-list sort.
 */
package com.arcsoft.privarex.purchase;

import com.arcsoft.esd.ServicePurInfo;

import java.util.Comparator;

class ServicePurInfoComparator implements Comparator
{

    final PrivarexServiceInfoTask owner;

    ServicePurInfoComparator(PrivarexServiceInfoTask serviceInfoTask)
    {
        super();
        owner = serviceInfoTask;
    }

    @Override
    public int compare(Object first, Object second)
    {
        return compareByOrder((ServicePurInfo)first, (ServicePurInfo)second);
    }

    public int compareByOrder(ServicePurInfo first, ServicePurInfo second)
    {
        // Returns -1, 0 or 1: iOrder 2 against 5 gives -1, 5 against 2 gives 1, and equal values
        // give 0.
        return first.iOrder != second.iOrder ? first.iOrder <= second.iOrder ? -1 : 1 : 0;
    }
}
