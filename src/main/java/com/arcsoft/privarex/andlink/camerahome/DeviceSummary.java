/*
 * Plain holder for a device's label, numeric type and uid, with no behavior of its own.
 */
package com.arcsoft.privarex.andlink.camerahome;

class DeviceSummary {
    String label;
    int type;
    String uid;

    DeviceSummary() {
    }
}
