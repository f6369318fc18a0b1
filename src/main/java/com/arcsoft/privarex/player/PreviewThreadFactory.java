/*
 * Names each preview worker thread with an increasing number starting at 1, so pool threads read
 * "Get Device Preview Task #1", "#2" and so on.
 */
package com.arcsoft.privarex.player;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class PreviewThreadFactory implements ThreadFactory {

	private final AtomicInteger threadCount;
	final /*synthetic*/ GetDevicePreviewManager outer;

	PreviewThreadFactory(GetDevicePreviewManager outer) {
		this.outer = outer;
		this.threadCount = new AtomicInteger(1);
	}

	@Override
	public Thread newThread(Runnable runnable) {
		return new Thread(runnable, "Get Device Preview Task #"
				+ this.threadCount.getAndIncrement());
	}
}
