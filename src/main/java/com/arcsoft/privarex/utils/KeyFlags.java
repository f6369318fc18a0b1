/*
 * Each public check shifts 1 left by a fixed bit number and masks the flags with it. isSpecialKey
 * and isBit4SetCompat make the same test.
 */
package com.arcsoft.privarex.utils;

/**
 * Tests of single bits in a camera's feature flags.
 */
public class KeyFlags {
    private static boolean isBitSet(int flags, int bit) {
        // For example, flags 0x110 have bits 4 and 8 set, so isBit4SetCompat and isBit8Set return
        // true and isBit0Set returns false.
        return (flags & (1 << bit)) != 0;
    }

    public static boolean isBit0Set(int flags) {
        return isBitSet(flags, 0);
    }

    public static boolean isBit4SetCompat(int flags) {
        return isBitSet(flags, 4);
    }

    public static boolean isBit8Set(int flags) {
        return isBitSet(flags, 8);
    }

    public static boolean isBit12Set(int flags) {
        return isBitSet(flags, 12);
    }

    // Values with bit 4 (0x10) set mark special keys.
    public static boolean isSpecialKey(int value) {
        return isBitSet(value, 4);
    }
}
