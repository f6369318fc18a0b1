/*
 * Keeps at most one wake lock from WakeLockUtils, untimed or timed; acquireTimed does nothing
 * while any lock is held.
 */
package com.arcsoft.privarex.utils;

import android.content.Context;
import android.os.PowerManager;

import com.arcsoft.privarex.Logger;

public class WakeLockHolder {

    private final Context context;

    private PowerManager.WakeLock wakeLock;

    private boolean timed;

    public WakeLockHolder(Context context) {
        this.context = context;
    }

    public void acquire() {
        // A held timed lock is replaced by an untimed one without being released; an untimed one
        // already held makes this a no-op.
        if (this.wakeLock == null || this.timed) {
            Logger.error("vvvvvvv", "setAlways 11111 ");
            this.wakeLock = WakeLockUtils.acquireWakeLock(context, "");
            this.timed = false;
        }
    }

    public void acquireTimed(int lockMillis) {
        if (this.wakeLock == null) {
            Logger.error("vvvvvvv", "wakeTime " + lockMillis);
            this.wakeLock = WakeLockUtils.acquireWakeLockTimed(context, "", lockMillis);
            this.timed = true;
        }
    }

    public void release() {
        // Only an untimed lock is released; a timed one is just forgotten.
        if (this.wakeLock != null && !this.timed) {
            Logger.error("vvvvvvv", "releaseWakeLock ");
            WakeLockUtils.releaseWakeLock(wakeLock);
        }
        this.wakeLock = null;
        this.timed = false;
    }
}
