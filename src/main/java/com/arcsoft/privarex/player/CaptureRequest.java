/*
 * Holds one queued capture job's inputs for the capture thread.
 */
package com.arcsoft.privarex.player;

import android.content.Context;

import com.arcsoft.privarex.StreamSession;

class CaptureRequest {
	Context context;
	StreamSession source;
	String path;
	SnapshotCallback callback;
}
