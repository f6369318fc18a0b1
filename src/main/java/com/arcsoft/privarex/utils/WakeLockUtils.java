/*
 * Creates and releases full wake locks that also turn the screen on when acquired.
 */
package com.arcsoft.privarex.utils;

import android.content.Context;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

public class WakeLockUtils {

	public static WakeLock acquireWakeLock(Context context, String strTag) {
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		WakeLock wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP, strTag);
		wakeLock.acquire();
		return wakeLock;
	}

	public static WakeLock acquireWakeLockTimed(Context context, String strTag, int timeout) {
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		WakeLock wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP, strTag);
		// This lock releases itself after timeout milliseconds; the untimed one stays held until
		// releaseWakeLock.
		wakeLock.acquire(timeout);
		return wakeLock;
	}

	public static void releaseWakeLock(WakeLock wakeLock) {
		// The isHeld check skips null or already released locks, since releasing an unheld lock
		// throws.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release(); // WakeLock has been released now
		}
	}

}
