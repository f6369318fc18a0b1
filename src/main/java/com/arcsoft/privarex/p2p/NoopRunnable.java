/*
 * Runnable that holds a ListenerHub reference; running it changes no state.
 */
package com.arcsoft.privarex.p2p;

class NoopRunnable implements Runnable {
    final ListenerHub outer;

    NoopRunnable(ListenerHub outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
    }
}
