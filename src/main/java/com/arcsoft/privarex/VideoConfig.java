/*
 * Names the Operator whose video settings apply by default.
 */
package com.arcsoft.privarex;

/**
 * Video settings of the carrier build.
 */
public class VideoConfig {
    public static final Operator DEFAULT = Operator.ChinaMobile;
}
