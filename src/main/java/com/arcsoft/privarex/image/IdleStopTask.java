/*
 * Runnable that logs and then drops every buffer cache through TcpBufferManager.clearAll.
 */
package com.arcsoft.privarex.image;

import com.arcsoft.privarex.Logger;

final class IdleStopTask implements Runnable {

    @Override
    public void run() {
        Logger.info("TcpBufferManager", "no activity use tcpbuffer so all stop.");
        TcpBufferManager.clearAll();
    }

}
