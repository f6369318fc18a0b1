/*
 * Base type of badge drawables, with a factory interface so that badge kinds can be created on
 * demand without naming their class.
 */
package com.cmcc.hemuyi.iot.view.badger;

import android.graphics.drawable.Drawable;

/**
 * A badge drawn as a layer over another drawable (see {@link Badger}).
 */
public abstract class BadgeDrawable extends Drawable {

    /**
     * Creates the badges that {@link Badger} adds to a drawable.
     */
    public interface Factory<T extends BadgeDrawable> {
        T createBadge();
    }
}
