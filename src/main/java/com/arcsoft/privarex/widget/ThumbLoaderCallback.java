package com.arcsoft.privarex.widget;

import com.arcsoft.privarex.utils.BitmapProvider;
import com.arcsoft.privarex.utils.FilePathSource;

class ThumbLoaderCallback implements BitmapProvider {
	final ClipAdapter adapter;

	ThumbLoaderCallback(ClipAdapter clipadapter1) {
		adapter = clipadapter1;
	}

	@Override
	public FilePathSource getItem(int i) {
		return adapter.getItemThumb(i);
	}

	@Override
	public void onBitmapShown(int i) {
		// Message 3 is sent only if none is queued, so many shown bitmaps collapse into one
		// message.
		boolean flag = !adapter.owner.handler.hasMessages(3);
		if (flag) {
			adapter.owner.handler.sendEmptyMessage(3);
		}
	}
}
