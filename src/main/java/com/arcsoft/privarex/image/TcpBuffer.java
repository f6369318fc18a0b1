/*
 * Interface that callers use for a stream buffer. Pooled buffers implement it, and so does
 * NoopTcpBuffer, which TcpBufferManager returns when it hands out no real buffer.
 */
package com.arcsoft.privarex.image;

import com.arcsoft.fullrelayjni.SDCardInfo.SDCardUsage;
import com.arcsoft.fullrelayjni.TCPBufferCallback;

public interface TcpBuffer {

    int getStatus();

    void setAudioEnabled(boolean value);

    void setCallback(TCPBufferCallback fwCameraImageInfoCallback);

    long getStartTime();

    void addAudioBuffer(long playHandler);

    void removeAudioBuffer();

    void pause();

    void start();

    String getDisplayName();

    byte[] getSnapshot();

    void setAudioData(byte[] audioData);

    void touch();

    int queryStorageUsage(SDCardUsage usage);

    int unmountSdCard();

}
