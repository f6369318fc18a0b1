/*
 * Runnable that SdTipsController posts with a delay; when it runs, it calls the controller's tip
 * check.
 */
package com.arcsoft.privarex;

class TipsRunnable implements Runnable {

    final SdTipsController owner;

    TipsRunnable(SdTipsController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.showSdTipsIfNeeded();
    }
}
