/*
 * Callback reporting the finished clip task, its success flag, error code and returned clip ids.
 */
package com.arcsoft.privarex.cloud;

public interface MakeClipListener {
	void onMakeClipFinished(TimelineMakeClipTask task, boolean isSuccess, int errorCode, long clipIds[]);
}
