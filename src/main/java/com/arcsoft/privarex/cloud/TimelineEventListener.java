/*
 * Callback contract for a TimelineEventListTask: it reports received timeline events and then
 * signals that the list is done.
 */
package com.arcsoft.privarex.cloud;

import com.arcsoft.coreapi.sdk.LecamCloudDef;

public interface TimelineEventListener {

    public void onEventsReceived(TimelineEventListTask task, LecamCloudDef.OutTimeLineParam param);

    public void onEventListDone(TimelineEventListTask task);
}
