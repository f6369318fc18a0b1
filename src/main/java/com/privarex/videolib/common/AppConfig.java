package com.privarex.videolib.common;

/** Video-call library switches. */
public class AppConfig {
    /** Shows the debug toasts of the call screens. */
    public static boolean isDebug = false;
}
