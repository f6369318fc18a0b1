/*
 * Runs VideoPlayerCloser.close() on whichever thread executes it; VideoPlayerCloser.closeAsync
 * starts it on a new thread.
 */
package com.arcsoft.privarex;

class CloseRunnable implements Runnable {
    final VideoPlayerCloser closer;

    CloseRunnable(VideoPlayerCloser closer) {
        this.closer = closer;
    }

    @Override
    public void run() {
        closer.close();
    }
}
