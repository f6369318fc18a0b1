/*
 * Wraps one native TCP buffer handle created through a TCPBufferProxy, adds the wrapper to a
 * shared TcpBufferCache when opening succeeds, and uninitializes the handle on destroy. A nonzero
 * handle means open. Most other operations check only that the proxy is non-null, pass the stored
 * handle to the matching native call, and return -1 or null when there is no proxy. previewCount
 * is guarded by TcpBufferManager.lock and counts nested pause/start calls, so playback changes
 * only on the first pause and on the start that brings the count back to zero.
 */
package com.arcsoft.privarex.image;

import com.arcsoft.privarex.Logger;
import com.arcsoft.fullrelayjni.SDCardInfo;
import com.arcsoft.fullrelayjni.TCPBufferCallback;
import com.arcsoft.fullrelayjni.TCPBufferProxy;

/**
 * why: Used for create tcpbuffer and destroy tcpbuffer
 */
class TcpBufferSource2 extends BaseTcpBuffer {
    /**
     * Assigned in open and set to null in destroy; the proxy-guarded methods below use it to tell
     * whether native calls can be made.
     */
    public TCPBufferProxy proxy;
    /**
     * Zero means closed; isOpen reads nothing else.
     */
    private long handle;
    private final TcpBufferCache<TcpBufferSource2> m_BufferCache;
    /**
     * Number of pause calls not yet matched by start; changed only under TcpBufferManager.lock.
     */
    private int previewCount = 0;

    public TcpBufferSource2(String srcId, TcpBufferCache<TcpBufferSource2> m_BufferCache) {
        super(srcId);
        this.m_BufferCache = m_BufferCache;
    }

    @Override
    boolean open(TcpBufferSource bufferSource) {
        this.proxy = new TCPBufferProxy();
        // The proxy is assigned before this call, so it stays set even when createBuffer returns
        // 0.
        this.handle = bufferSource.createBuffer(proxy);
        proxy.AM_Tcp_Buffer_Set_Printlog(Logger.isEnabled());
        Logger.info("TcpBufferManager", "init tcpbuffer " + this.getKey() + " handle = " + this.handle);

        // Only a buffer with a nonzero handle goes into the cache.
        if (isOpen())
            m_BufferCache.put(this);

        return isOpen();
    }

    @Override
    void destroy() {
        Logger.info("TcpBufferManager", "uninit tcpbuffer " + this.getKey());
        if (isOpen()) {
            Logger.info("TcpBufferManager", "real Uninit srcID = " + this.getKey() + " handle = " + handle);
            // The handle is cleared before the native uninit, so isOpen is already false during
            // teardown and a second destroy logs but does nothing.
            long h = handle;
            handle = 0;
            TcpBufferHelper.uninitTcpBufferLogged(proxy, h, getKey());
            proxy = null;
        }
    }

    @Override
    public void addAudioBuffer(long handle) {
        if (null != proxy) {
            proxy.AM_Tcp_Buffer_Add_Audiobuffer(this.handle, handle);
        }
    }

    @Override
    public void removeAudioBuffer() {
        if (null != proxy) {
            proxy.AM_Tcp_Buffer_Remove_Audiobuffer(handle);
        }
    }

    @Override
    public long getStartTime() {
        return null != proxy ? proxy.AM_Tcp_Buffer_Get_IPCameTime(handle) : -1;
    }

    @Override
    public void setCallback(TCPBufferCallback callback) {
        if (null != proxy) {
            proxy.SetTCPBufferCB(callback);
            proxy.AM_Tcp_Buffer_Set_Callback(handle, true);
        }
    }

    @Override
    public String getDisplayName() {
        return "tcpliveview://tcphandle=" + handle;
    }

    @Override
    public void setAudioEnabled(boolean audioEnabled) {
        // An open buffer goes back to the cache along with the audio flag; a closed one only drops
        // its reference.
        synchronized (TcpBufferManager.lock) {
            if (isOpen()) {
                m_BufferCache.release(this, audioEnabled);
            }
            else {
                releaseRef();
            }
        }
    }

    @Override
    public void pause() {
        if (null != proxy) {
            int count;
            synchronized (TcpBufferManager.lock) {
                // Post-increment, so count holds the value before this call and is 0 only for the
                // first of nested pauses; for example, 0 becomes 1 and playback starts with true,
                // then a second pause reads 1 and makes no native call.
                count = previewCount++;
            }
            if (count == 0) {
                Logger.error("TcpBufferManager", "startLivePreview");
                proxy.AM_Tcp_Buffer_Start_Playback(handle, true, 0, null, null);
            }
        }
    }

    @Override
    public void start() {
        if (null != proxy) {
            int count;
            synchronized (TcpBufferManager.lock) {
                // Post-decrement: after two pauses the first start reads 2, leaves 1 and does
                // nothing, and the second reads 1, leaves 0, re-enables the callback and calls
                // playback with false; the native calls run outside the lock.
                count = previewCount--;
            }
            if (count == 1) {
                Logger.error("TcpBufferManager", "stopLivePreview");
                proxy.AM_Tcp_Buffer_Set_Callback(handle, true);
                proxy.AM_Tcp_Buffer_Start_Playback(handle, false, 0, null, null);
            }
        }
    }

    @Override
    public byte[] getSnapshot() {
        if (null != proxy) {
            Logger.info("TcpBufferManager", "getThumbnail tcpbuffer " + this.getKey() + " handle = " + this.handle);
            // Asks the native layer for a 1280x720 thumbnail; returns null when there is no proxy.
            return proxy.AM_Tcp_Buffer_Get_Thumbnail(handle, 1280, 720, null);
        }

        return null;
    }

    @Override
    public void setAudioData(byte[] data) {
        if (null != proxy) {
            Logger.info("TcpBufferManager", "releaseThumbnail tcpbuffer " + this.getKey() + " handle = " + this.handle);
            // Gives the byte array back to the native thumbnail release call for this handle.
            proxy.AM_Tcp_Buffer_Relase_Thumbnail(handle, data);
        }
    }

    public boolean isOpen() {
        boolean ret = (handle != 0);
        return ret;
    }

    @Override
    public int unmountSdCard() {
        // Returns -1 without a proxy; otherwise returns the native result.
        return null == proxy ? -1 : proxy.AM_Tcp_Buffer_Uninstall_SDCard(handle, null);
    }

    @Override
    public int queryStorageUsage(SDCardInfo.SDCardUsage usage) {
        if (null == proxy) {
            return -1;
        } else {
            Logger.info("TcpBufferManager", "getSDCardInfo tcpbuffer " + this.getKey() + " handle = " + this.handle);
            return proxy.AM_Tcp_Buffer_Query_SDCardInfo(handle, usage, null);
        }
    }

    @Override
    public int getStatus() {
        if (null == proxy) {
            return -1;
        } else {
            Logger.info("TcpBufferManager", "unInstallSDCard tcpbuffer " + this.getKey() + " handle = " + this.handle);
            return proxy.AM_Tcp_Buffer_Uninstall_SDCard(handle, null);
        }
    }
}
