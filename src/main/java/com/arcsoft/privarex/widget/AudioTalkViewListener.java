package com.arcsoft.privarex.widget;

/**
 * Notified when a talk button is pressed and released.
 */
public interface AudioTalkViewListener {
    void onPressed();

    void onReleased();
}
