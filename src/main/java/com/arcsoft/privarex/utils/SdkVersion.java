/*
 * Both flags are computed from Build.VERSION.SDK_INT once, when the class loads, and stay fixed
 * for the process.
 */
package com.arcsoft.privarex.utils;

import android.os.Build;

/**
 * Whether the platform is at least a given release.
 */
public class SdkVersion {
    public static final boolean HONEYCOMB_MR1_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    public static final boolean JELLY_BEAN_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
}
