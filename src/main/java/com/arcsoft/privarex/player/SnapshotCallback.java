/*
 * Receives the outcome of one snapshot, called on a background worker thread.
 */
package com.arcsoft.privarex.player;

public interface SnapshotCallback {
	void onResult(SnapshotResult result);
}
