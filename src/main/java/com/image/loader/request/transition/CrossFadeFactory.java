/*
 * Picks the transition for each loaded drawable: loads from the memory cache get NoTransition, a
 * first resource gets the memory cross fade and every other load the default cross fade. Each
 * cross fade wraps a ViewTransitionFactory transition with the same duration, 300 unless one is
 * given, and is built on first use, then reused.
 */
package com.image.loader.request.transition;

import android.graphics.drawable.Drawable;

/**
 * A factory class that produces {@link CrossFadeTransition} animations that perform cross fades.
 *
 * @param <T> The type of resource that will be transition in eventually.
 */
public class CrossFadeFactory<T extends Drawable> implements TransitionFactory<T> {
    private final ViewTransitionFactory<T> drawableFactory;
    private final int duration;

    private CrossFadeTransition<T> defaultTransition;
    private CrossFadeTransition<T> memoryTransition;

    public CrossFadeFactory() {
        this(300);
    }

    public CrossFadeFactory(int duration) {
        this(new ViewTransitionFactory<T>(new DefaultAnimator(duration)), duration);
    }

    CrossFadeFactory(ViewTransitionFactory<T> drawableFactory, int duration) {
        this.drawableFactory = drawableFactory;
        this.duration = duration;
    }

    @Override
    public Transition<T> getTransition(boolean isFromMemoryCache, boolean isFirstResource) {
        // Example: getTransition(false, true) returns getMemoryTransition(), while
        // getTransition(true, x) returns NoTransition whatever x is.
        return isFromMemoryCache ? NoTransition.<T>get() : isFirstResource ? getMemoryTransition()
                : getDefaultTransition();
    }

    private Transition<T> getMemoryTransition() {
        if (memoryTransition == null) {
            // The inner transition is built with isFirstResource true here, while
            // getDefaultTransition passes false.
            Transition<T> factory = drawableFactory.buildTransition(false /*isFromMemoryCache*/, true /*isFirstResource*/);
            memoryTransition = new CrossFadeTransition<T>(factory, duration);
        }
        return memoryTransition;
    }

    private Transition<T> getDefaultTransition() {
        if (defaultTransition == null) {
            Transition<T> factory = drawableFactory.buildTransition(false /*isFromMemoryCache*/, false /*isFirstResource*/);
            defaultTransition = new CrossFadeTransition<T>(factory, duration);
        }
        return defaultTransition;
    }
}
