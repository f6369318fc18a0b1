package com.image.loader.request.target;

import android.graphics.drawable.Drawable;

import com.image.loader.request.Request;

/**
 * A base {@link Target} that keeps its request and ignores load and lifecycle events.
 *
 * @param <Z> The type of resource that this target will receive.
 */
public abstract class BaseTarget<Z> implements Target<Z> {

    /**
     * Holds the most recently set request and stays null until setRequest is called.
     */
    private Request request;

    @Override
    public void setRequest(Request request) {
        this.request = request;
    }

    @Override
    public Request getRequest() {
        return request;
    }

    /**
     * Subclasses override only the callbacks they need. Every one of these defaults ignores the
     * event.
     */
    @Override
    public void onLoadStarted(Drawable placeholder) {
        // Do nothing.
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        // Do nothing.
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        // Do nothing.
    }

    @Override
    public void onStart() {
        // Do nothing.
    }

    @Override
    public void onStop() {
        // Do nothing.
    }

    @Override
    public void onDestroy() {
        // Do nothing.
    }
}
