/*
 * Per-position thumbnail state for an ImageLoader: the label URL for its position, the bitmap
 * shown, and whether a load or create task is running. startLoad decodes an existing cached
 * thumbnail through ThumbnailLoadTask, while startCreate downloads a missing one through
 * ThumbnailCreateTask; both run on the loader's executor and report back on its handler, which
 * resets loadState. Moving to a new position or cancelling puts any held bitmap into the shared
 * bitmapCache so later holders can reuse it.
 */
package com.arcsoft.privarex.download;

import android.graphics.Bitmap;

import com.arcsoft.common.PathUtils;

class ThumbnailHolder {
    Bitmap bitmap;
    boolean cancelled;
    final ImageLoader cache;
    /**
     * 0 means idle, 1 a load task running, 2 a create task running; LoadFinishedRunnable or
     * CreateFinishedRunnable sets it back to 0.
     */
    int loadState;
    /**
     * ThumbnailLoadTask sets this to 1 when no usable cache record exists, which stops startLoad
     * until reset, ThumbReadyRunnable handling or a fresh position sets it back to 0.
     */
    int missing;
    private int position;
    private ThumbnailCreateTask createTask;
    private ThumbnailLoadTask loadTask;
    String url;

    public ThumbnailHolder(ImageLoader cache, int position) {
        this.cache = cache;
        this.loadState = 0;
        this.missing = 0;
        this.position = -1;
        setPosition(position);
    }

    /**
     * reset must run before url changes, so the old bitmap is filed under the old URL; only then
     * is the new URL taken from loadListener.getLabel.
     */
    public void setPosition(int position) {
        reset();
        this.position = position;
        this.url = this.cache.loadListener.getLabel(position);
    }

    private void reset() {
        this.cancelled = false;
        if (this.bitmap != null) {
            ImageLoader.bitmapCache.put(this.url, this.bitmap);
            this.bitmap = null;
        }
        this.missing = 0;
    }

    public void cancel(boolean cancelCreate) {
        cancelTask(cancelCreate);
        reset();
        // Set after reset because reset clears the flag; afterwards isInRange is false, so a late
        // result is cached rather than shown.
        this.cancelled = true;
    }

    /**
     * firstIndex is inclusive and lastIndex exclusive; for example, with 10 and 20, positions 10
     * through 19 are in range.
     */
    public boolean isInRange() {
        return !this.cancelled && this.position >= this.cache.firstIndex && this.position < this.cache.lastIndex;
    }

    public void loadFromCache() {
        if (this.bitmap == null && isLoadable()) {
            Bitmap cached = ImageLoader.bitmapCache.get(this.url);
            if (cached != null) {
                setBitmap(cached);
            }
        }
    }

    /**
     * Returns 1 only when a new load task is queued and 0 for every skip. A bitmapCache hit is
     * applied at once, and a URL that ImageLoader.isOverLimit rejects is not retried.
     */
    public int startLoad() {
        if (this.loadState != 0 || this.bitmap != null) {
            return 0;
        }
        if (this.missing == 1) {
            return 0;
        }
        if (!isLoadable()) {
            return 0;
        }
        Bitmap cached = ImageLoader.bitmapCache.get(this.url);
        if (cached != null) {
            setBitmap(cached);
            return 0;
        } else if (ImageLoader.isOverLimit(this.url)) {
            return 0;
        } else {
            this.loadState = 1;
            this.loadTask = new ThumbnailLoadTask(this);
            this.cache.executor.execute(this.loadTask);
            return 1;
        }
    }

    /**
     * Rejects null, empty and the placeholder labels file, folder, $file and $folder.
     */
    private boolean isLoadable() {
        return (this.url == null || this.url.equals("file") || this.url.equals("folder") || this.url.equals("$file") || this.url.equals("$folder") || this.url.length() == 0 || this.url == "") ? false : true;
    }

    public int startCreate() {
        if (this.loadState != 0 || this.bitmap != null) {
            return 0;
        }
        if (!isLoadable()) {
            return 0;
        }
        // Creation runs only for URLs that PathUtils.isAllowedPath rejects, or for $-prefixed URLs
        // whose remainder it accepts.
        if (PathUtils.isAllowedPath(this.url)) {
            return 0;
        }
        if (this.url.startsWith("$") && !PathUtils.isAllowedPath(this.url.substring(1))) {
            return 0;
        }
        // A position already marked in selectedIds is not created again.
        if (this.cache.selectedIds.get(this.position)) {
            return 0;
        }
        // When the worker has already reported this URL ready, the position is marked selected and
        // missing is cleared, and the visible range reloads from the cache instead of downloading
        // again.
        if (this.cache.pendingIds.contains(this.url)) {
            this.cache.selectedIds.put(this.position, true);
            this.missing = 0;
            this.cache.requestVisibleLoads();
            return 0;
        } else if (ImageLoader.bitmapCache.get(this.url) != null) {
            return 0;
        } else {
            if (ImageLoader.isOverLimit(this.url)) {
                return 0;
            }
            this.loadState = 2;
            this.createTask = new ThumbnailCreateTask(this);
            this.cache.executor.execute(this.createTask);
            return 1;
        }
    }

    public boolean isLoading() {
        return this.loadState != 0;
    }

    /**
     * Only the task that matches loadState is cancelled; a running create continues unless
     * includeCreate is true, in which case its download is stopped through the gate.
     */
    public void cancelTask(boolean includeCreate) {
        if (this.loadState == 1 && this.loadTask != null) {
            this.loadTask.cancel();
            this.loadTask = null;
        } else if (includeCreate && this.loadState == 2 && this.createTask != null) {
            this.createTask.cancel();
            this.createTask = null;
        }
    }

    /**
     * The prefetch listener hears every change, including null, while the label is refreshed only
     * for a non-null bitmap at an uncancelled, in-range position.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (this.cache.prefetchListener != null) {
            this.cache.prefetchListener.onThumbnail(this.position, bitmap);
        }
        if (bitmap != null && isInRange()) {
            this.cache.loadListener.refreshLabel(this.position);
        }
    }
}
