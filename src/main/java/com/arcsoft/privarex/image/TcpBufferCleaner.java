/*
 * Runnable that closes the three caches handed over by TcpBufferManager.clearAll, in camera,
 * relay, full order. It runs on the thread clearAll starts, so the destroy calls happen off the
 * caller's thread.
 */
package com.arcsoft.privarex.image;

class TcpBufferCleaner implements Runnable {

    private final TcpBufferCache<CameraTcpBuffer> cameraPool;
    private final TcpBufferCache<TcpBufferSource2> relayPool;
    private final TcpBufferCache<TcpBufferSource2> fullPool;

    public TcpBufferCleaner(
            TcpBufferCache<CameraTcpBuffer> cameraPool,
            TcpBufferCache<TcpBufferSource2> relayPool,
            TcpBufferCache<TcpBufferSource2> fullPool)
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
