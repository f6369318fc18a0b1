/*
 * Do-nothing buffer shared as TcpBufferManager.noBuffer. It is returned when a cache is disabled
 * and audio was not requested, or when a cache is closed. Every method ignores its input; getters
 * return 0, an empty name, a null snapshot, and -1 for status and storage calls.
 */
package com.arcsoft.privarex.image;

import com.arcsoft.fullrelayjni.SDCardInfo.SDCardUsage;
import com.arcsoft.fullrelayjni.TCPBufferCallback;

final class NoopTcpBuffer implements TcpBuffer {

    @Override
    public void start() {}

    @Override
    public void pause() {}

    @Override
    public void removeAudioBuffer() {}

    @Override
    public long getStartTime() {
        return 0;
    }

    @Override
    public String getDisplayName() {
        return "";
    }

    @Override
    public void setAudioEnabled(boolean value) {}

    @Override
    public void addAudioBuffer(long playHandler) {}

    @Override
    public void setCallback(TCPBufferCallback callback) {}

    @Override
    public void touch() {}

    @Override
    public byte[] getSnapshot() { return null; }

    @Override
    public void setAudioData(byte[] bytes) {}

    @Override
    public int unmountSdCard() {
        return -1;
    }

    @Override
    public int queryStorageUsage(SDCardUsage usage) {
        return -1;
    }

    @Override
    public int getStatus() {
        return -1;
    }

}
