/*
 * Logs the P2P data rate about once a second from a single background thread. start stops any
 * previous thread and launches a new one whose loop takes the data count from P2pCallbackHandler,
 * divides it by 1000 for the KB/s figure and waits on the shared lock for up to a second; cancel
 * sets the flag and notifies the lock so the wait ends at once.
 */
package com.arcsoft.privarex.p2p;

import com.arcsoft.privarex.Logger;

public class P2pSpeedLogger {

    /**
     * Volatile because the loop reads it on the logger thread to detect being replaced.
     */
    private static volatile Thread loggerThread;

    static boolean cancelled = false;

    static Object lock = new Object();

    public static void start() {

        if (loggerThread != null) {
            try {
                Logger.debug("CheckP2PSpeed", "interrupt the old thread");
                cancel();
                loggerThread.interrupt();
                // Cleared before the new thread is assigned, so the old loop sees it is no longer
                // the logger thread and exits.
                loggerThread = null;
            } catch (Exception e) {
                Logger.error("CheckP2PSpeed",
                        "try to interrupt LoggingThread failed: " + e.getMessage());
                e.printStackTrace();
            }
        }

        loggerThread = new Thread(new Runnable() {

            @Override
            public void run() {
                Logger.debug("CheckP2PSpeed", "========================>>");
                Logger.debug("CheckP2PSpeed", "start");
                // Exits after cancel() sets the flag, or once a restart has replaced this thread
                // as the logger thread, since a restart can clear the shared flag first.
                while (!cancelled && loggerThread == Thread.currentThread()) {
                    try {
                        synchronized (lock) {
                            // A count of 51200 is logged as 51.20 KB/s.
                            Logger
                                    .debug(
                                            "CheckP2PSpeed",
                                            String
                                                    .format(
                                                            "Current P2P speed: %.2f KB/s",
                                                            P2pCallbackHandler.takeRemoteDataCount() / 1000.0));
                            // The wait releases the lock while sleeping; an interrupt from start
                            // surfaces as an exception that is logged, then the loop condition is
                            // rechecked.
                            lock.wait(1000);
                        }
                    } catch (Exception e) {
                        Logger.error("CheckP2PSpeed", "unknown exception: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
                Logger.debug("CheckP2PSpeed", "stop");
                Logger.debug("CheckP2PSpeed", "<<========================");
            }
        }, "LoggingThread");

        cancelled = false;
        loggerThread.start();
    }

    public static void cancel() {
        Logger.debug("CheckP2PSpeed", "cancel");
        cancelled = true;
        try {
            synchronized (lock) {
                lock.notifyAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
