/*
 * Callback contract for RecordedVideoFetcher: page delivery and a cancellation poll.
 */
package com.arcsoft.privarex.cloud;

import java.util.ArrayList;

public interface RecordedVideoListener {
	public void onResult(boolean succeded, boolean completed, ArrayList<RecordedVideoItem> result);
	public boolean isCancelled();
}
