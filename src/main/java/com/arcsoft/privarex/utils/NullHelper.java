/*
 * Supplies no default: the result is null for any context and region.
 */
package com.arcsoft.privarex.utils;

import android.content.Context;

import com.arcsoft.privarex.Region;

public class NullHelper {
    public static String getDefault(Context ctx, Region region) {
        return null;
    }
}
