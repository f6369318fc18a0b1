/*
 * Mutable counter; volatile makes each write visible to other threads without locking.
 */
package com.arcsoft.privarex;

class PlayerCounter {
    public volatile int count;

    public PlayerCounter(int count) {
        this.count = count;
    }
}
