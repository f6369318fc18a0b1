/*
 * Pool of buffers of one kind, keyed by string, plus a second map holding the entries whose
 * reference count has reached zero. get adds a reference and moves an entry out of the idle map;
 * release drops a reference and either parks the buffer as idle or destroys it. Once more than 16
 * buffers are held, trimIdle destroys up to maxEvictPerPass idle buffers whose idle time reads 0,
 * and otherwise schedules itself to run again on the main looper. close destroys everything, and
 * later lookups get the no-op buffer.
 */
package com.arcsoft.privarex.image;

import android.os.Handler;
import android.os.Looper;

import com.arcsoft.privarex.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

class TcpBufferCache<T extends BaseTcpBuffer> implements Runnable {

    /**
     * Main-looper handler, created lazily for delayed trims.
     */
    private Handler handler;

    private HashMap<String, T> buffers =
        new HashMap<String, T>();

    /**
     * Subset of buffers whose reference count is zero, the only candidates for eviction.
     */
    private HashMap<String, T> idleBuffers =
        new HashMap<String, T>();

    /**
     * True while a delayed run is posted, so trimIdle can cancel it before deciding again.
     */
    private boolean cleanupScheduled = false;

    private boolean closed = false;

    /**
     * When false, put stores nothing and release always destroys.
     */
    final boolean enabled;

    public TcpBufferCache(boolean enabled) {
        this.enabled = enabled;
    }

    void close() {
        synchronized (this) {
            if (!closed) {
                closed = true;

                Iterator<T> iter = buffers.values().iterator();
                while (iter.hasNext()) {
                    T buffer = iter.next();
                    // Both branches destroy the buffer; an in-use one is additionally logged.
                    if (!buffer.isInUse()) {
                        buffer.destroy();
                    } else {
                        buffer.destroy();
                        Logger.warn("TcpBufferManager", "some buffer is in used, need note: " + buffer.getKey());
                    }
                }

                buffers.clear();
                idleBuffers.clear();

                if (handler != null) {
                    // Drops any posted trim so it cannot run against the cleared maps.
                    handler.removeCallbacksAndMessages(null);
                    handler = null;
                }
            }
        }
    }

    void put(T buffer) {
        if (enabled) {
            buffers.put(buffer.getKey(), buffer);
            trimIdle();
        }
    }

    TcpBuffer get(String key) {
        // A closed cache returns the shared no-op buffer rather than null, so the manager does not
        // open a new buffer into it.
        if (closed)
            return TcpBufferManager.noBuffer;

        BaseTcpBuffer buffer = buffers.get(key);
        // addRef returning 1 means the count was 0, so the buffer was idle and leaves the idle
        // map.
        if (buffer != null)
            if (buffer.addRef() == 1)
                idleBuffers.remove(key);
        return buffer;
    }

    synchronized void release(T buffer, boolean aEnabled) {
        Logger.info("TcpBufferManager", "will close tcpBuffer " + buffer.getKey());
        int count = buffer.releaseRef();

        // The buffer is kept when audio is off, caching is on, and the cache is open or still
        // referenced; e.g. enabled cache, count 1→0, value false: parked as idle; value true or a
        // disabled cache: destroyed and removed at once.
        if (!aEnabled && enabled && (!closed || count != 0)) {
            if (count == 0) {
                Logger.info("TcpBufferManager", "no reference, so add to checkMap ");
                // A buffer already in the idle map reaching zero again is treated as impossible
                // and throws.
                if (idleBuffers.put(buffer.getKey(), buffer) != null)
                    throw new IllegalStateException("can't be here, why??");
                trimIdle();
            } else {
                Logger.info("TcpBufferManager", "tcpbuffer has reference, so wait, count = " + count);
            }
        } else {
            Logger.info("TcpBufferManager", "immediatelay close it");
            buffer.destroy();
            buffers.remove(buffer.getKey());
        }
    }

    private synchronized void trimIdle() {
        // Any posted trim is cancelled first; a new one is posted below if still needed.
        if (cleanupScheduled) {
            cleanupScheduled = false;
            getHandler().removeCallbacks(this);
        }

        if (buffers.size() <= 16 ||
            idleBuffers.size() <= 0)
        {
            return;
        }

        ArrayList<BaseTcpBuffer> buffers = new ArrayList<BaseTcpBuffer>(idleBuffers.size());
        buffers.addAll(idleBuffers.values());

        final long currentTimeMillis = System.currentTimeMillis();
        // Sorts by idle time ascending, so entries reading 0 (never touched, or idle 10 s or more)
        // come first.
        Collections.sort(buffers, new Comparator<Object>() {
            @Override
            public int compare(Object obj1, Object obj2) {
                BaseTcpBuffer buf1 = (BaseTcpBuffer)obj1;
                BaseTcpBuffer buf2 = (BaseTcpBuffer)obj2;
                long idle1 = buf1.getIdleMillis(currentTimeMillis);
                long idle2 = buf2.getIdleMillis(currentTimeMillis);
                return (idle1 == idle2) ? 0 : (idle1 > idle2 ? 1 : -1);
            }
        });

        int i = TcpBufferManager.maxEvictPerPass;
        while ((i > 0) && (buffers.size() > 0)) {
            BaseTcpBuffer buffer = buffers.get(0);
            // Stops at the first nonzero idle time, since sorting puts every zero entry before it.
            if (buffer.getIdleMillis(currentTimeMillis) == 0) {
                buffers.remove(0);
                idleBuffers.remove(buffer.getKey());
                this.buffers.remove(buffer.getKey());
                buffer.destroy();
            } else {
                break;
            }

            i--;
        }

        // Nothing was evicted in this pass, so a retry is posted after a delay equal to the first
        // entry's nonzero idle time.
        if (i == TcpBufferManager.maxEvictPerPass) {
            cleanupScheduled = true;
            BaseTcpBuffer oldest = buffers.get(0);
            getHandler().postDelayed(this, oldest.getIdleMillis(currentTimeMillis));
        }
    }

    private Handler getHandler() {
        if (handler == null)
            handler = new Handler(Looper.getMainLooper());
        return handler;
    }

    @Override
    public void run() {
        // Takes the manager lock, which callers of get and release also hold.
        synchronized (TcpBufferManager.lock) {
            cleanupScheduled = false;
            trimIdle();
        }
    }

}
