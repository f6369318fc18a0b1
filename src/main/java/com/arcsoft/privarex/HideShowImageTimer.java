/*
 * Provides a cancellable 1500 ms delay before the activity's handler gets message code 18.
 * startWaiting launches a WaitRunnable thread that waits on this object's monitor. cancelWaiting
 * sets cancelled and calls notifyAll, which wakes that thread early so it sends nothing. The
 * waiting and cancelled flags are shared between the caller and that thread.
 */
package com.arcsoft.privarex;

class HideShowImageTimer {
    final Player1Activity activity;
    private final String threadName = "HideShowImageThread";
    private final int timeoutMillis = 1500;

    /**
     * Set by startWaiting and cleared by WaitRunnable when its wait ends, so a second startWaiting
     * while one is pending starts no new thread.
     */
    boolean waiting = false;
    /**
     * Starts true, so isWaiting is false until the first startWaiting.
     */
    boolean cancelled = true;
    private Thread waitThread;

    HideShowImageTimer(Player1Activity activity) {
        this.activity = activity;
    }

    /**
     * start wait for seconds, then send message
     */
    public void startWaiting() {
        Logger.debug(threadName, "start waiting thread");
        if (!waiting) {
            cancelled = false;
            waiting = true;
            waitThread = new Thread(new WaitRunnable(this), threadName);
            waitThread.start();
        }
    }

    public void cancelWaiting() {
        Logger.debug(threadName, "cancel waiting thread");
        if (isWaiting()) {
            synchronized (this) {
                // Set before notifyAll under the same monitor, so the woken thread sees the cancel
                // when it checks the flag.
                cancelled = true;
                notifyAll();
            }
        }
    }

    /**
     * check if the waiting thread is running and not cancelled
     *
     * @return boolean
     */
    public boolean isWaiting() {
        return waiting && !cancelled;
    }
}
