/*
 * Callbacks for camera messages, title changes, event notifications with a type and payload, and
 * errors.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.p2p.CameraEvent;

public interface EventCallback {
    public void onMessage(CameraEvent event, Object data);

    public void onTitle(String title);

    public void onEvent(String eventId, int eventType, Object data);

    public void onError(String title);
}
