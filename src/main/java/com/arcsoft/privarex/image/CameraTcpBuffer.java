/*
 * Cached P2P camera buffer keyed by serial number. open has a TcpBufferSource create the native
 * handle through a fresh proxy and, on success, puts itself into the owning cache; destroy
 * uninitializes that handle. setAudioEnabled serves as the release call and routes it through the
 * cache under TcpBufferManager.lock. Snapshot, storage, status and start/pause methods are inert
 * here.
 */
package com.arcsoft.privarex.image;

import android.content.Context;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.fullrelayjni.SDCardInfo.SDCardUsage;
import com.arcsoft.fullrelayjni.TCPBufferCallback;
import com.arcsoft.fullrelayjni.TCPBufferProxy;
import com.arcsoft.ipcameratablet.LiveViewUrls;

class CameraTcpBuffer extends BaseTcpBuffer {

    private final String displayName;
    private final TcpBufferCache<CameraTcpBuffer> pool;
    private TCPBufferProxy proxy;
    /**
     * Native handle from createBuffer; nonzero means open.
     */
    private long p2pHandle;

    public CameraTcpBuffer(Context context, CameraInfo camera, TcpBufferCache<CameraTcpBuffer> pool) {
        super(camera.getSerialNumber());
        displayName = LiveViewUrls.buildLiveViewUrl(context, camera.getSerialNumber());
        this.pool = pool;
    }

    public boolean isOpen() {
        return p2pHandle != 0;
    }

    @Override
    boolean open(TcpBufferSource source) {
        proxy = new TCPBufferProxy();
        p2pHandle = source.createBuffer(proxy);
        proxy.AM_Tcp_Buffer_Set_Printlog(Logger.isEnabled());
        // Only a nonzero handle is offered to the pool, and put stores nothing when the cache is
        // disabled; a failed open leaves the buffer outside the cache still holding its initial
        // reference.
        if (isOpen())
            pool.put(this);
        return isOpen();
    }

    @Override
    void destroy() {
        if (isOpen()) {
            // The field is zeroed before the native uninit so isOpen reports closed from here on,
            // and a second destroy skips this block.
            long handle = p2pHandle;
            p2pHandle = 0;
            proxy.AM_P2P_Buffer_Uninit(handle);
            proxy = null;
        }
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public long getStartTime() {
        return 0;
    }

    @Override
    public byte[] getSnapshot() {
        return null;
    }

    @Override
    public void setAudioData(byte[] audioData) {
    }

    @Override
    public void setCallback(TCPBufferCallback callback) {
        if (proxy != null)
            proxy.SetTCPBufferCB(callback);
    }

    @Override
    public void setAudioEnabled(boolean value) {
        // An open buffer goes through pool.release, which parks it as idle or destroys it
        // depending on value and the cache settings; an unopened one was never pooled, so only its
        // count drops.
        synchronized (TcpBufferManager.lock) {
            if (isOpen())
                pool.release(this, value);
            else
                releaseRef();
        }
    }

    @Override
    public void addAudioBuffer(long playHandler) {
        if (proxy != null) {
            // The peer id is looked up from the serial-number key each time audio is attached.
            String peerFullId = P2pManager.getPeerFullId(key);
            proxy.AM_P2P_Buffer_Add_AudioBuffer(
                    p2pHandle,
                    playHandler,
                    peerFullId);
        }
    }

    @Override
    public void removeAudioBuffer() {
        if (proxy != null)
            proxy.AM_P2P_Buffer_Remove_AudioBuffer(p2pHandle);
    }

    @Override
    public void pause() {
    }

    @Override
    public int unmountSdCard() {
        return -1;
    }

    @Override
    public int queryStorageUsage(SDCardUsage usage) {
        return -1;
    }

    @Override
    public void start() {
    }

    @Override
    public int getStatus() {
        return -1;
    }

}
