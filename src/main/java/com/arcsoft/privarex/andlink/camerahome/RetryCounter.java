/*
 * Pairs a device id with a retry count that starts at 3, held alongside the home page fragment.
 */
package com.arcsoft.privarex.andlink.camerahome;

final class RetryCounter {
    String deviceId;
    final HomePageFragment owner;
    int retryCount = 3;

    RetryCounter(HomePageFragment owner, String deviceId) {
        this.owner = owner;
        this.deviceId = deviceId;
    }
}
