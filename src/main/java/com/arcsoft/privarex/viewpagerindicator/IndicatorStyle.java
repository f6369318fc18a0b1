/*
 * Maps the no-indicator, triangle and underline styles to the integers 0, 1 and 2.
 */
package com.arcsoft.privarex.viewpagerindicator;

public enum IndicatorStyle {
    None(0),
    Triangle(1),
    Underline(2);

    public final int value;

    private IndicatorStyle(int value) {
        this.value = value;
    }

    /**
     * Returns null for any integer that has no constant.
     */
    public static IndicatorStyle fromValue(int value) {
        for (IndicatorStyle style : IndicatorStyle.values()) {
            if (style.value == value) {
                return style;
            }
        }
        return null;
    }
}
