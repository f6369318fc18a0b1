package com.arcsoft.privarex.image;

import com.arcsoft.fullrelayjni.TCPBufferProxy;

/**
 * Opens a native buffer and supplies the cache key that buffer is stored under.
 */
public interface TcpBufferSource {

    /** called when opening TcpBuffer
     *  @return buffer handle, 0 if open failed */
    long createBuffer(TCPBufferProxy proxy);

    /* used to find cached TcpBuffer */
    String getKey();

}
