/*
 * Converts dp and sp sizes to pixels with the given resources' display metrics, truncating toward
 * zero to whole pixels.
 */
package com.arcsoft.privarex.utils;

import android.content.res.Resources;
import android.util.TypedValue;

public class DisplayUtils {
    public static int dipToPx(Resources res, int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, res.getDisplayMetrics());
    }

    public static float spToPx(Resources res, float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dip, res.getDisplayMetrics());
    }
}
