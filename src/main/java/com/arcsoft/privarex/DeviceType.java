/*
 * One string constant; match received types with equals, not ==.
 */
package com.arcsoft.privarex;

/**
 * Device kinds named in camera-list broadcasts.
 */
public class DeviceType {
    public static final String STR_CAMERA = "camera";
}
