/*
 * Each array lists attr ids, and obtainStyledAttributes returns the values at the listed
 * positions.
 */
package com.arcsoft.privarex;

/**
 * Attribute arrays for custom views, in place of a generated R.styleable. Indexes follow the order
 * below; the attrs are declared in res/values/attrs.xml so that their ids ascend in this order.
 */
public final class Styleable {

    /** 0 text, 1 textSize, 2 extraSize, 3 idle icon, 4 progress icon, 5 done icon (icons are bitmaps). */
    public static final int[] AddCameraCircleProgressView = {
            com.cmcc.hemuyi.R.attr.accp0_text,
            com.cmcc.hemuyi.R.attr.accp1_textSize,
            com.cmcc.hemuyi.R.attr.accp2_extraSize,
            com.cmcc.hemuyi.R.attr.accp3_idleIcon,
            com.cmcc.hemuyi.R.attr.accp4_progressIcon,
            com.cmcc.hemuyi.R.attr.accp5_doneIcon
    };

    /**
     * The class holds only constants and is never instantiated.
     */
    private Styleable() {
    }
}
