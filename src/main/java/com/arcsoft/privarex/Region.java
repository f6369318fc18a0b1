/*
 * Holds no state, and the private constructor keeps it from being instantiated.
 */
package com.arcsoft.privarex;

/**
 * Carrier region names; each names the Operator that serves it.
 */
public final class Region {
    public static final Operator ChinaMobile = Operator.ChinaMobile;

    private Region() {
    }
}
