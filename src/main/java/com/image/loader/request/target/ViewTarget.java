package com.image.loader.request.target;

import android.view.View;

import com.image.loader.request.Request;

public abstract class ViewTarget<T extends View, Z> extends BaseTarget<Z> {
	private static boolean tagSetWithoutKey = false;
	/**
	 * The id used to store the {@link Request} in the
	 * {@link Target}'s {@link View}'s tag; when null the plain tag is used.
	 */
	private static Integer tagKeyId = null;

	protected final T view;
	private final SizeDeterminer sh;

	/**
	 * @param view The view to wrap.
	 */
	public ViewTarget(T view) {
		// Fails at once on a null view, because both size measuring and request storage depend on
		// it.
		if (view == null) {
			throw new NullPointerException("View must not be null!");
		}
		this.view = view;
		sh = new SizeDeterminer(view);
	}

	/**
	 * Returns the wrapped {@link View}.
	 */
	public T getView() {
		return view;
	}

	@Override
	public void getSize(SizeReadyCallback cb) {
		sh.getSize(cb);
	}

	@Override
	public void setRequest(Request request) {
		// With no key, the request occupies the view's plain tag, so any other object set there
		// will break getRequest.
		if (tagKeyId == null) {
			tagSetWithoutKey = true;
			view.setTag(request);
		} else {
			view.setTag(tagKeyId, request);
		}
	}

	@Override
	public Request getRequest() {
        // Reads the same slot that setRequest writes. Null means no request, and any non-Request
        // object raises IllegalArgumentException.
        Object tag = tagKeyId == null ? view.getTag() : view.getTag(tagKeyId);
        if (tag != null) {
			if (tag instanceof Request) {
				return (Request) tag;
			} else {
				throw new IllegalArgumentException("You must not call setTag() on a view Glide is targeting");
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return "Target for: " + view;
	}

}
