/*
 * Names log files from the local time to the second; the US locale keeps the digits ASCII, so
 * names sort by time.
 */
package com.privarex.videolib.log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogFileHelper {
    /** A log file name from the current time, e.g. call_20240102_130405.log. */
    public static String createLogFileName() {
        return "call_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".log";
    }
}
