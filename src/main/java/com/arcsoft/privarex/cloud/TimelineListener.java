/*
 * Callbacks from TimelineDataManager: the In methods carry event-list data, the Out methods carry
 * section-list data, and onRangeUpdated follows a combined queryTimeline merge.
 */
package com.arcsoft.privarex.cloud;

import com.arcsoft.coreapi.sdk.LecamCloudDef;

public interface TimelineListener {
    public void onInParamLoaded(LecamCloudDef.OutTimeLineParam data);
    public void onOutParamLoaded(LecamCloudDef.OutTimeLineParam data);
    public void onInRangeStart(long startTime, long endTime);
    public void onOutRangeStart(long startTime, long endTime);
    public void onRangeUpdated(long startTime, long endTime);
}
