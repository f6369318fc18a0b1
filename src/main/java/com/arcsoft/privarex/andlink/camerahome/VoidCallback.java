package com.arcsoft.privarex.andlink.camerahome;

/**
 * Call when execute done
 *
 */
public interface VoidCallback {

    /**
     * Called once the work it was passed to has finished.
     */
    void onDone();
}
