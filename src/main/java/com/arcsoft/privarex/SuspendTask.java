/*
 * Runs on the main handler after the background delay and puts the app into the suspended state.
 * It turns P2P off and logs it out, clears the TCP buffers, and then notifies listeners.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.image.TcpBufferManager;
import com.arcsoft.privarex.p2p.P2pManager;

class SuspendTask implements Runnable
{
    final ApplicationManager owner;

    SuspendTask(ApplicationManager owner)
    {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.suspended = true;
        Logger.debug("ApplicationManager", "on app suspended");
        P2pManager.setEnabled(false);
        P2pManager.logout(IPCamApplication.getAppContext(), null);
        TcpBufferManager.clearAll();
        ApplicationManager.getInstance().notifySuspended();
    }
}
