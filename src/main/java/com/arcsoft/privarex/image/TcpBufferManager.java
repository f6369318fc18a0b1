/*
 * Static entry point that hands out pooled buffers from three caches under one shared lock. Each
 * getter returns the no-op buffer unless audio is requested or its cache is enabled. Otherwise it
 * looks up the source's key and, on a miss, builds and opens a new buffer bound to the current
 * cache. clearAll swaps in fresh caches and closes the old ones on a background thread, so buffers
 * obtained earlier still point at their closed cache.
 */
package com.arcsoft.privarex.image;

import android.content.Context;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraInfo;

public class TcpBufferManager {

    public static final boolean p2pCacheEnabled = AppConfig.cacheEnabled;
    public static final boolean relayCacheEnabled = AppConfig.cacheEnabled;
    public static final boolean verboseLogEnabled = AppConfig.verboseLogging;

    /**
     * Evaluates to 4; the max with 1 keeps at least one eviction allowed per trim pass.
     */
    static final int maxEvictPerPass = Math.max(1, 4);

    /**
     * Guards cache swaps and lookups here, as well as CameraTcpBuffer.setAudioEnabled and
     * TcpBufferCache.run.
     */
    static Object lock = new Object();

    private static TcpBufferCache<CameraTcpBuffer>
        cameraBuffers = new TcpBufferCache<CameraTcpBuffer>(p2pCacheEnabled);

    private static TcpBufferCache<TcpBufferSource2>
        relayBuffers = new TcpBufferCache<TcpBufferSource2>(relayCacheEnabled);

    /**
     * The full cache is built with caching off, so its release destroys buffers at once.
     */
    private static TcpBufferCache<TcpBufferSource2>
        fullBuffers = new TcpBufferCache<TcpBufferSource2>(false);

    private static Runnable idleReleaser = new IdleStopTask();

    static TcpBuffer noBuffer = new NoopTcpBuffer();

    public static void clearAll() {
        Logger.info("TcpBufferManager", "begin tcpbuffer clear");
        // Cancels any posted IdleStopTask, which would itself call clearAll.
        IPCamApplication.getHandler().removeCallbacks(idleReleaser);
        synchronized (lock) {
            // The thread captures the current caches before the fields are replaced below.
            new Thread(new TcpBufferCleaner(cameraBuffers, relayBuffers, fullBuffers)).start();
            cameraBuffers = new TcpBufferCache<CameraTcpBuffer>(p2pCacheEnabled);
            relayBuffers = new TcpBufferCache<TcpBufferSource2>(relayCacheEnabled);
            fullBuffers = new TcpBufferCache<TcpBufferSource2>(false);
        }
    }

    public static TcpBuffer getCameraBuffer(Context context, CameraInfo camera, boolean audioEnabled) {
        TcpBufferSource source = new CameraBufferSource(camera);
        synchronized (lock) {
            TcpBufferCache<CameraTcpBuffer> pool = cameraBuffers;
            if (audioEnabled || pool.enabled) {
                String key = source.getKey();
                TcpBuffer buffer = pool.get(key);
                // On a miss the new buffer is returned even if open fails; it is then unpooled and
                // isOpen reports false.
                if (buffer == null) {
                    buffer = new CameraTcpBuffer(context, camera, pool);
                    ((CameraTcpBuffer)buffer).open(source);
                }
                return buffer;
            } else {
                return noBuffer;
            }
        }
    }

    public static TcpBuffer getRelayBuffer(TcpBufferSource source, boolean audioEnabled, String from) {
        Logger.error("TcpBufferManager", "getTcpProxy from " + from);
        synchronized (lock) {
            TcpBufferCache<TcpBufferSource2> pool = relayBuffers;
            if (audioEnabled || pool.enabled) {
                String key = source.getKey();
                TcpBuffer buffer = pool.get(key);
                if (buffer != null) {
                    Logger.error("TcpBufferManager", "get tcpbuffer from exist " + key);
                } else {
                    Logger.error("TcpBufferManager", "get tcpbuffer from new " + key);
                    buffer = new TcpBufferSource2(key, pool);
                    ((TcpBufferSource2)buffer).open(source);
                }
                return buffer;
            } else {
                return noBuffer;
            }
        }
    }

    public static TcpBuffer getFullBuffer(TcpBufferSource source, boolean audioEnabled) {
        synchronized (lock) {
            TcpBufferCache<TcpBufferSource2> pool = fullBuffers;
            if (audioEnabled || pool.enabled) {
                String key = source.getKey();
                // The relay cache is checked first, and a hit there adds a reference in the relay
                // cache, not in the full one.
                TcpBuffer buffer = TcpBufferManager.relayBuffers.get(key);
                if (buffer != null) {
                    Logger.debug("TcpBufferManager", "get tcpbuffer for 4 channel from existed in gFullBufInfo " + key);
                } else {
                    buffer = pool.get(key);
                    if (buffer != null) {
                        Logger.debug("TcpBufferManager", "get tcpbuffer for 4 channel from existed in gFull4BufInfo " + key);
                    }
                }

                if (buffer != null) {
                    Logger.debug("TcpBufferManager", "get tcpbuffer for 4 channel from exist " + key);
                } else {
                    Logger.debug("TcpBufferManager", "get tcpbuffer for 4 channel from new " + key);
                    // New buffers are bound to the full cache, not the relay cache.
                    buffer = new TcpBufferSource2(key, pool);
                    ((TcpBufferSource2)buffer).open(source);
                }

                return buffer;
            } else {
                return noBuffer;
            }
        }
    }

}
