/*
 * Receives each push notification as a string map built by XgNotificationCallback.
 */
package com.arcsoft.privarex.push;

import java.util.Map;

public interface PushCallback {
    void onNotification(Map<String, String> map);
}
