/*
 * Holds the load state of one list position for BitmapManager2: the item and its source path, the
 * drawable shown, and a thumbnail or bitmap task. Each start method launches work only when
 * loadState is 0 and no drawable is set. It then sets loadState to 1 for a LocalDecodeTask or 2
 * for a DownloadTask, and returns 1 so the manager can count running tasks. Rebinding or recycling
 * stops the current drawable and puts it into the shared cache under the path it was showing.
 */
package com.arcsoft.privarex.utils;

import android.graphics.drawable.AnimationDrawable;

import com.arcsoft.privarex.StoragePaths;

class BitmapSlot {
	final BitmapManager2 manager;
	int loadState;
	boolean released;
	AnimationDrawable drawable;
	FilePathSource item;
	String path;
	private int position;
	private LocalDecodeTask thumbTask;
	private DownloadTask bitmapTask;
	int retryCount;

	public BitmapSlot(BitmapManager2 manager, int position) {
		this.manager = manager;
		this.loadState = 0;
		this.retryCount = 0;
		this.position = -1;
		bindPosition(position);
	}

	/**
	 * clearDrawable runs before the path changes, so the old drawable is cached under the previous
	 * path. obtainSlot rebinds only slots whose isLoading is false.
	 */
	public void bindPosition(int position) {
		clearDrawable();
		this.position = position;
		this.item = this.manager.provider.itemAt(position);
		this.path = this.item.getSourcePath();
	}

	/**
	 * Clears released, so a recycled slot can be used again after rebinding; retryCount goes back
	 * to 0 as well.
	 */
	private void clearDrawable() {
		this.released = false;
		if (this.drawable != null) {
			this.drawable.stop();
			BitmapManager2.bitmapCache.put(this.path, this.drawable);
			this.drawable = null;
		}
		this.retryCount = 0;
	}

	public void recycle(boolean cancelTasks) {
		cancelTasks(cancelTasks);
		clearDrawable();
		this.released = true;
	}

	/**
	 * The range is half-open, and released slots never count as in range, so setDrawable sends no
	 * notice for them.
	 */
	public boolean isInRange() {
		return (!this.released)
				&& (this.position >= this.manager.firstVisible)
				&& (this.position < this.manager.lastVisible);
	}

	public void loadFromCache() {
		if ((this.drawable != null) || (!hasPath())) {
			return;
		}
		AnimationDrawable cached = BitmapManager2.bitmapCache.get(this.path);
		if (cached != null) {
			setDrawable(cached);
		}
	}

	/**
	 * Returns 0 when busy, already showing a drawable, marked with retryCount 1, without a path,
	 * filled from the cache, or over the failure limit. Only the cache case leaves the slot with a
	 * drawable.
	 */
	public int startThumbTask() {
		if ((this.loadState != 0) || (this.drawable != null)) {
			return 0;
		}
		if (this.retryCount == 1) {
			return 0;
		}
		if (!hasPath()) {
			return 0;
		}
		AnimationDrawable cached = BitmapManager2.bitmapCache.get(this.path);
		if (cached != null) {
			setDrawable(cached);
			return 0;
		}
		if (BitmapManager2.hasFailedTooMany(this.path)) {
			return 0;
		}
		this.loadState = 1;
		this.thumbTask = new LocalDecodeTask(this);
		BitmapManager2.executor.execute(this.thumbTask);
		return 1;
	}

	private boolean hasPath() {
		return (this.path != null) && (this.path.length() != 0)
				&& (this.path != "");
	}

	/**
	 * Allowed local paths are never downloaded here. When the path is pending, the position is
	 * marked skipped and a thumbnail scan is scheduled instead.
	 */
	public int startBitmapTask() {
		if ((this.loadState != 0) || (this.drawable != null)) {
			return 0;
		}
		if (!hasPath()) {
			return 0;
		}
		if (StoragePaths.isAllowedPath(this.path)) {
			return 0;
		}
		if (this.manager.skipped.get(this.position)) {
			return 0;
		}
		if (this.manager.pendingPaths.contains(this.path)) {
			this.manager.skipped.put(this.position, true);
			this.retryCount = 0;
			this.manager.scheduleThumbs();
			return 0;
		}
		// A cache hit starts nothing and leaves the drawable for loadFromCache or startThumbTask
		// to pick up.
		AnimationDrawable cached = BitmapManager2.bitmapCache.get(this.path);
		if (cached != null) {
			return 0;
		}
		if (BitmapManager2.hasFailedTooMany(this.path)) {
			return 0;
		}
		this.loadState = 2;
		this.bitmapTask = new DownloadTask(this);
		BitmapManager2.executor.execute(this.bitmapTask);
		return 1;
	}

	public boolean isLoading() {
		return this.loadState != 0;
	}

	/**
	 * A thumbnail task is cancelled whenever it is the running task; a bitmap task is cancelled
	 * only when the flag is true. loadState is not changed here.
	 */
	public void cancelTasks(boolean canceBitmap) {
		if ((this.loadState == 1) && (this.thumbTask != null)) {
			this.thumbTask.cancel();
			this.thumbTask = null;
		} else if ((canceBitmap) && (this.loadState == 2)
				&& (this.bitmapTask != null)) {
			this.bitmapTask.cancel();
			this.bitmapTask = null;
		}
	}

	/**
	 * Only a non-null drawable on an in-range slot sends a notice to the provider.
	 */
	public void setDrawable(AnimationDrawable d) {
		this.drawable = d;
		if ((d != null) && (isInRange())) {
			this.manager.provider.notifySlotChanged(this.position);
		}
	}
}
