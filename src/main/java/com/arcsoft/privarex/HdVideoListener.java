package com.arcsoft.privarex;

/**
 * Told when the camera's HD video setting is known to be on or off.
 */
public interface HdVideoListener {
    void onHdVideoChanged(boolean hd);
}
