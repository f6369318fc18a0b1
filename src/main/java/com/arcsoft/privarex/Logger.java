/*
 * Static front for android.util.Log where each method writes only when logLevel reaches its
 * threshold: verbose 5, debug 4, info 3, warn 2, error 1.
 */
package com.arcsoft.privarex;

import android.util.Log;

public class Logger {
    /**
     * 127 is the largest byte value and nothing in this class changes it, so every level is
     * written and isEnabled returns true.
     */
    private static byte logLevel = 127;
    /**
     * Kept apart from logLevel, so setLogLevel never changes filtering here. getLogLevel returns
     * it, and VideoPlayer hands it to each new CameraPlayer.
     */
    private static int requestedLevel = 0;

    public static void printLogLevel(byte logLevel) {
        android.util.Log.v("LeCamLog", "Set log level: " + Logger.logLevel);
    }

    public static void setLogLevel(int level) {
        requestedLevel = level;
    }

    public static int getLogLevel() {
        return requestedLevel;
    }

    public static void verbose(String tag, String message) {
        if (logLevel >= 5) {
            android.util.Log.v(tag, message);
        }
    }

    public static void debug(String tag, String message) {
        if (logLevel >= 4) {
            Log.d(tag, message);
        }
    }

    public static void info(String tag, String message) {
        if (logLevel >= 3) {
            Log.i(tag, message);
        }
    }

    public static void warn(String tag, String message) {
        if (logLevel >= 2) {
            Log.w(tag, message);
        }
    }

    public static void warnWithError(String tag, String message,
                                     Throwable throwable) {
        if (logLevel >= 2) {
            android.util.Log.w(tag, message, throwable);
        }
    }

    public static void error(String tag, String message) {
        if (logLevel >= 1) {
            Log.e(tag, message);
        }
    }

    public static void errorWithThrowable(String tag, String message,
                                          Throwable throwable) {
        if (logLevel >= 1) {
            android.util.Log.e(tag, message, throwable);
        }
    }

    public static boolean isEnabled() {
        return logLevel > 0;
    }
}
