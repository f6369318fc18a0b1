/*
 * Receives each page of timeline sections as it arrives, then one completion call if paging
 * finishes uncancelled.
 */
package com.arcsoft.privarex.cloud;

import com.arcsoft.coreapi.sdk.LecamCloudDef.OutTimeLineParam;

public interface TimelineSectionListener {
	void onSectionsReceived(TimelineSectionListTask task, OutTimeLineParam param);
	void onFetchDone(TimelineSectionListTask task);
}
