/*
 * Maps the bottom and top indicator placements to the stored integers 0 and 1.
 */
package com.arcsoft.privarex.viewpagerindicator;

public enum IndicatorPosition {
    Bottom(0),
    Top(1);

    public final int value;

    private IndicatorPosition(int value) {
        this.value = value;
    }

    /**
     * Scans all constants; any unmatched integer yields null, so callers must check the result.
     */
    public static IndicatorPosition fromValue(int value) {
        for (IndicatorPosition position : IndicatorPosition.values()) {
            if (position.value == value) {
                return position;
            }
        }
        return null;
    }
}
