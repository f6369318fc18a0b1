/*
 * Holds a bundle key for a last-update time and two request thresholds, 30000 and 10000.
 */
package com.cmcc.hemuyi.iot.common;

public class BundleData {

    public static final String LAST_UPDATE_TIME = "LAST_UPDATE_TIME";
    public static final long REQ_THRESHOLD = 30 * 1000;
    public static final long REQ_THRESHOLD2 = 10 * 1000;

}
