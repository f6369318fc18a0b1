/*
 * Reports a talk session's start, and its stop with a failure text or null.
 */
package com.arcsoft.privarex.image;

/**
 * Told when a two-way talk session has started, and when it stopped (with the reason, or null).
 */
public interface AudioTalkCallback {
    void onStart();

    void onStop(String error);
}
