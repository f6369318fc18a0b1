package com.cmcc.hemuyi.iot.view.badger;

import android.content.Context;

/**
 * A {@link BadgeDrawable} for displaying count values.
 */
public class CountBadge extends TextBadge {
    /**
     * Default implementation for creating a {@link CountBadge}
     */
    public static final class Factory extends TextBadge.Factory<CountBadge> {

        /**
         * Create a new factory instance with the given {@link BadgeShape}.
         *
         * @param context the context passed on to the badge base factory
         * @param badgeShape the shape to be used when creating a new badge
         */
        public Factory(Context context, BadgeShape badgeShape) {
            super(context, badgeShape);
        }

        /**
         * Create a new factory instance manually specifying
         * the colors to paint the badge and text with.
         *
         * @param badgeShape the shape to be used to shape the badge
         * @param badgeColor the color used to paint the badge
         * @param textColor the color used to paint the text in the badge
         */
        public Factory(BadgeShape badgeShape, int badgeColor, int textColor) {
            super(badgeShape, badgeColor, textColor);
        }

        /**
         * Create a new {@link CountBadge}
         *
         * @return the new instance
         */
        @Override
        public CountBadge createBadge() {
            return new CountBadge(shape, badgeColor, textColor);
        }
    }


    /**
     * Starts at 0, matching the initial empty text, so setCount(0) on a new badge does nothing.
     */
    private int count = 0;

    /**
     * Create a new CountBadge with the given {@link BadgeShape}.
     *
     * @param context the context passed on to the badge base class
     * @param shape the shape to be used when shaping the badge
     */
    public CountBadge(Context context, BadgeShape shape) {
        super(context, shape);
    }

    /**
     * Create a new CountBadge manually specifying
     * the colors to paint the badge and text with.
     *
     * @param shape the shape to be used to shape the badge
     * @param badgeColor the color used to paint the badge
     * @param textColor the color used to paint the text in the badge
     */
    public CountBadge(BadgeShape shape, int badgeColor, int textColor) {
        super(shape, badgeColor, textColor);
    }

    /**
     * Set the count to be displayed by the badge.
     * A count of 0 clears the text.
     *
     * @param count the count to be displayed
     */
    public final void setCount(int count) {
        // Negative counts are rejected before any state changes, so the stored count stays valid.
        if (count < 0) {
            throw new IllegalArgumentException("must be 0 <= count");
        }

        // Skipping equal values avoids resetting the text, e.g. a repeated setCount(5) is a no-op.
        if (this.count != count) {
            this.count = count;
            // Zero maps to null text rather than "0", so a zero count shows an empty badge.
            setText(count == 0 ? null : String.valueOf(count));
        }
    }

    /**
     * Get the currently displayed count from the badge.
     *
     * @return the currently displayed count
     */
    public final int getCount() {
        return count;
    }
}
