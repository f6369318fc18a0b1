package com.arcsoft.privarex.cloud;

import com.arcsoft.coreapi.sdk.LecamCloudDef;

public interface TimelineEventListener {

    public void onTimelineParam(TimelineEventListTask task, LecamCloudDef.OutTimeLineParam param);

    public void onTimelineLoaded(TimelineEventListTask task);
}
