/*
 * Reference counting and idle tracking shared by pooled buffers. A new buffer starts with one
 * reference from its constructor. TcpBufferCache adds a reference on each lookup, drops one on
 * release, and treats a count of zero as idle.
 */
package com.arcsoft.privarex.image;

import android.text.format.DateUtils;

import com.arcsoft.privarex.Logger;

abstract class BaseTcpBuffer implements TcpBuffer {

    final String key;

    /**
     * Wall-clock millis of the last touch; 0 means never touched or already expired by
     * getIdleMillis.
     */
    long lastUsedTime;
    int refCount;

    BaseTcpBuffer(String key) {
        this.key = key;
        addRef();
    }

    abstract boolean open(TcpBufferSource source);

    abstract void destroy();

    public String getKey() {
        return key;
    }

    @Override
    public void touch() {
        lastUsedTime = System.currentTimeMillis();
    }

    /**
     * Returns 0 for a buffer that was never touched or has been idle 10 s or more, and clears
     * lastUsedTime in the second case, so TcpBufferCache reads 0 as evictable; e.g. touched 4000
     * ms ago gives 4000, touched 12000 ms ago gives 0 and resets.
     */
    long getIdleMillis(long currentTimeMillis) {
        long idleMillis = 0;
        if (lastUsedTime != 0) {
            idleMillis = currentTimeMillis - lastUsedTime;
            if (idleMillis >= 10 * DateUtils.SECOND_IN_MILLIS) {
                lastUsedTime = 0;
                idleMillis = 0;
            }
        }
        return idleMillis;
    }

    /** @return the new ref count */
    int addRef() {
        ++refCount;
        Logger.info("TcpBufferManager", "addRef tcpbuffer " + getKey() + " to " + refCount);
        return refCount;
    }

    /** @return the new ref count */
    int releaseRef() {
        --refCount;
        Logger.info("TcpBufferManager", "releaseRef tcpbuffer " + getKey() + " to " + refCount);
        return refCount;
    }

    boolean isInUse() {
        return refCount > 0;
    }

}
