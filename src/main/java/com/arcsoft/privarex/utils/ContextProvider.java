/*
 * Static accessors over the application context and Build that give the client id and the client
 * info strings.
 */
package com.arcsoft.privarex.utils;

import android.content.Context;

import com.arcsoft.privarex.IPCamApplication;

import java.util.Locale;

/**
 * The application context and the client facts sent to the cloud services.
 */
public class ContextProvider {
    public static Context getContext() {
        return IPCamApplication.getAppContext();
    }

    /**
     * Locale of the phone, as "language_COUNTRY".
     */
    public static String getLocale() {
        // Uses Locale.toString, for example "en_US", or just "en" when no country is set.
        return Locale.getDefault().toString();
    }

    public static String getClientId() {
        return DeviceUtils.getDeviceId(getContext());
    }

    public static String getClientInfo() {
        // The Android release number, then the device model name, joined by "; ".
        return "Android " + android.os.Build.VERSION.RELEASE + "; " + android.os.Build.MODEL;
    }
}
