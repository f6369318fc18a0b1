/*
 * Thread body for HideShowImageTimer. It waits up to 1500 ms on the timer's monitor, where
 * cancelWaiting's notifyAll can wake it early. If the timer was not cancelled, it sends message
 * code 18 to the activity's handler. It always clears waiting, which lets startWaiting launch a
 * new thread.
 */
package com.arcsoft.privarex;

import android.os.Message;

class WaitRunnable implements Runnable {
    final HideShowImageTimer timer;

    WaitRunnable(HideShowImageTimer timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        synchronized (timer) {
            try {
                timer.wait(1500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // The flag is checked after the wait. A cancel that lands after the wait ends but before
        // this check still stops the message.
        if (!timer.cancelled) {
            Message msg = new Message();
            msg.what = 18;
            timer.activity.handler.sendMessage(msg);
        }

        timer.waiting = false;
    }
}
