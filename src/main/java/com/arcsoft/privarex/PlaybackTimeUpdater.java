/*
 * Takes native TCP buffer callbacks and shows the elapsed time in a TextView. Only the user-data
 * callback does anything; it posts this runnable to the view when the whole-second value changes.
 */
package com.arcsoft.privarex;

import android.widget.TextView;

import com.arcsoft.privarex.utils.TimeZoneUtils;
import com.arcsoft.fullrelayjni.TCPBufferCallback;

class PlaybackTimeUpdater implements TCPBufferCallback, Runnable {
	final PlayerBarController controller;
	private long lastTime;
	private TextView timeView;

	PlaybackTimeUpdater(PlayerBarController controller, TextView timeView) {
		this.controller = controller;
		this.lastTime = 0L;
		this.timeView = timeView;
	}

	public void HandleTCPBufferCB(int type, String json) {
	}

	public void HandleTCPBufferCBUserData(int time, long types) {
		Logger.error("MediaPlayerController", "time = " + time);
		// Compares whole seconds. With lastTime 1500, a time of 1900 gives 1 against 1 and posts
		// nothing; 2100 gives 2, so it posts and stores 2100.
		if (this.lastTime / 1000L != time / 1000) {
			this.timeView.post(this);
			lastTime = time;
		}
	}

	public void run() {
		timeView.setText(TimeZoneUtils.formatElapsedTime(lastTime, false));
	}

	public void HandleTCPBufferCBType(int type, int subtype, String json) {

	}

	public void HandleTCPBufferCBCommon(String message) {

	}

}
