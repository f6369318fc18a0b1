package com.arcsoft.ipcameratablet;

import android.support.v4.view.dd;

public class RecordedVideosPageListener implements dd {

	final RecordedVideosWithModeActivityEx owner;
	public RecordedVideosPageListener(RecordedVideosWithModeActivityEx owner)
	{
		this.owner = owner;
	}

	@Override
	public void a(int position) {
		// Any message 1 still pending for the old page is dropped.
		owner.currentPage = position;
		owner.handler.removeMessages(1);
	}

	@Override
	public void a(int position, float offset, int offsetPixels) {
	}

	@Override
	public void b(int state) {
		// 0: scrolling has settled
		if (state==0) {
			owner.handler.removeMessages(1);
			// The 100 ms delay runs message 1 once, after scrolling has settled.
			owner.handler.sendEmptyMessageDelayed(1, 100);
		}
	}

}
