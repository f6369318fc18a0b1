package com.arcsoft.privarex.image;

/**
 * Closes the given pools, destroying their buffers; clearAll runs it on its own thread.
 */
class TcpBufferCleaner implements Runnable {

    private final TcpBufferCache<CameraTcpBuffer> cameraPool;
    private final TcpBufferCache<RelayTcpBuffer> relayPool;
    private final TcpBufferCache<RelayTcpBuffer> fullPool;

    public TcpBufferCleaner(
            TcpBufferCache<CameraTcpBuffer> cameraPool,
            TcpBufferCache<RelayTcpBuffer> relayPool,
            TcpBufferCache<RelayTcpBuffer> fullPool)
    {
        this.cameraPool = cameraPool;
        this.relayPool = relayPool;
        this.fullPool = fullPool;
    }

    @Override
    public void run() {
        cameraPool.close();
        relayPool.close();
        fullPool.close();
    }

}
