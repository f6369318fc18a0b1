/*
 * Hands a captured bitmap and its job details to the save thread.
 */
package com.arcsoft.privarex.player;

import android.content.Context;
import android.graphics.Bitmap;

class SaveRequest {
	Context context;
	String path;
	Bitmap bitmap;
	SnapshotCallback callback;
}
