/*
 * Source for camera buffers keyed by serial number; createBuffer asks the proxy for a P2P buffer
 * on P2pManager's native handle, passing 0 as the second argument.
 */
package com.arcsoft.privarex.image;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.fullrelayjni.TCPBufferProxy;

final class CameraBufferSource implements TcpBufferSource {

    final CameraInfo info;

    CameraBufferSource(CameraInfo info) {
        this.info = info;
    }

    @Override
    public String getKey() {
        return info.getSerialNumber();
    }

    @Override
    public long createBuffer(TCPBufferProxy proxy) {
        return proxy.AM_P2P_Buffer_Init(P2pManager.getNativeHandle(), 0);
    }

}
