package com.arcsoft.privarex.utils;

/**
 * Older name of DeviceUtils.
 */
public class CommonUtils extends DeviceUtils {
}
