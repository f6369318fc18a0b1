/*
 * Connects ClipAdapter to its BitmapManager: thumb sources come from the adapter's getItemThumb,
 * and each shown bitmap queues message 3 on the owner's handler.
 */
package com.arcsoft.privarex.widget;

import com.arcsoft.privarex.utils.BitmapProvider;
import com.arcsoft.privarex.utils.FilePathSource;

class ThumbLoaderCallback implements BitmapProvider {
	final ClipAdapter adapter;

	ThumbLoaderCallback(ClipAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public FilePathSource getItem(int position) {
		return adapter.getItemThumb(position);
	}

	@Override
	public void onBitmapShown(int position) {
		// The message is sent only if none is already pending, so a burst of loaded bitmaps yields
		// a single message.
		if (!adapter.owner.handler.hasMessages(3)) {
			adapter.owner.handler.sendEmptyMessage(3);
		}
	}
}
