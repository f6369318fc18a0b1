/*
 * Per-position slot that holds one thumbnail and starts its background load or decode task.
 * BitmapManager creates and rebinds blocks, and each block gets its item and key through the
 * manager's loader. All blocks share the static cache, the fail counts and the executor, and each
 * block reads the manager's visible range. The state field marks a running load task (1) or decode
 * task (2), and while it is non-zero no new task is started.
 */
package com.arcsoft.privarex.utils;

import android.graphics.Bitmap;

import com.arcsoft.common.PathUtils;

class BitmapBlock
{
	final BitmapManager manager;
	FilePathSource item;
	String key;
	boolean cancelled;
	Bitmap bitmap;
	int state;
	int retryCount;
	private int position;
	private BitmapLoadTask loadTask;
	private ThumbLoadTask decodeTask;

	public BitmapBlock(BitmapManager manager, int position)
	{
		this.manager = manager;
		this.state = 0;
		this.retryCount = 0;
		this.position = -1;
		bind(position);
	}

	public void bind(int position)
	{
		// reset runs before the key changes, so a held bitmap goes back into the cache under the
		// key it was loaded for.
		this.reset();
		this.position = position;
		this.item = this.manager.loader.getItem(position);
		this.key = item.getFilePath();
	}

	private void reset()
	{
		this.cancelled = false;
		if (this.bitmap != null)
		{
			BitmapManager.imageCache.put(this.key, this.bitmap);
			this.bitmap = null;
		}
		this.retryCount = 0;
	}

	public void release(boolean quick)
	{
		this.cancelTasks(quick);
		this.reset();
		// Set after reset, because reset clears it; as a result, a released block reports itself
		// outside the visible range.
		this.cancelled = true;
	}

	public boolean isInVisibleRange()
	{
		// The range is half-open: with firstVisible 10 and lastVisible 20, positions 10 to 19
		// count as visible.
		return !this.cancelled && this.position >= this.manager.firstVisible && this.position < this.manager.lastVisible;
	}

	public void loadFromCache()
	{
		if (this.bitmap == null && this.hasKey())
		{
			Bitmap cached = BitmapManager.imageCache.get(this.key);
			if (cached != null)
			{
				this.setBitmap(cached);
			}
		}
	}

	/**
	 * Returns 1 when a task was submitted, and the manager adds that to its pending load count. A
	 * cache hit sets the bitmap at once and returns 0, and so does a key that has failed three or
	 * more times.
	 */
	public int startLoad()
	{
		if (this.state == 0 && this.bitmap == null)
		{
			if (this.retryCount == 1)
			{
				return 0;
			}
			if (!this.hasKey())
			{
				return 0;
			}

			Bitmap cached = BitmapManager.imageCache.get(this.key);
			if (cached != null)
			{
				this.setBitmap(cached);
				return 0;
			}
			else
			{
				if (BitmapManager.isBlacklisted(key))
				{
					return 0;
				}
				this.state = 1;
				this.loadTask = new BitmapLoadTask(this);
				BitmapManager.executor.execute(this.loadTask);
				return 1;
			}
		}
		return 0;
	}

	private boolean hasKey()
	{
		return (this.key != null && this.key.length() != 0 && this.key != "");
	}

	public int startDecode()
	{
		if (this.state == 0 && this.bitmap == null)
		{
			if (!this.hasKey())
			{
				return 0;
			}

			if (PathUtils.isAllowedPath(this.key))
			{
				return 0;
			}

			if (this.manager.skipPositions.get(this.position))
			{
				return 0;
			}

			// A key listed as missing marks this position to be skipped by later decode scans and
			// triggers another load pass instead.
			if (this.manager.missingKeys.contains(this.key))
			{
				this.manager.skipPositions.put(this.position, true);
				this.retryCount = 0;
				this.manager.sendLoadMessage();
				return 0;
			}

			if (BitmapManager.imageCache.get(this.key) != null)
			{
				return 0;
			}

			if (BitmapManager.isBlacklisted(key))
			{
				return 0;
			}

			this.state = 2;
			this.decodeTask = new ThumbLoadTask(this);
			BitmapManager.executor.execute(this.decodeTask);
			return 1;
		}
		return 0;
	}

	public boolean isBusy()
	{
		return this.state != 0;
	}

	public void cancelTasks(boolean quick)
	{
		// A load task is stopped on any cancel, but a running decode is stopped only on a quick
		// cancel. The state is left unchanged.
		if (this.state == 1 && this.loadTask != null)
		{
			this.loadTask.prepare();
			this.loadTask = null;
		}
		else if (quick && this.state == 2 && this.decodeTask != null)
		{
			this.decodeTask.cancel();
			this.decodeTask = null;
		}
	}

	public void setBitmap(Bitmap bitmap)
	{
		this.bitmap = bitmap;
		if (this.manager.listener != null)
			this.manager.listener.onBitmapLoaded(this.position, bitmap);
		if (bitmap != null)
		{
			if (this.isInVisibleRange())
			{
				this.manager.loader.onBitmapShown(this.position);
			}
		}
	}
}
