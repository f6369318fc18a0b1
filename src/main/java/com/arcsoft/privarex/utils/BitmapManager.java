/*
 * Schedules thumbnail work for a scrolling list, keeping a map of BitmapBlocks keyed by position.
 * Work runs in passes posted to a Handler: a load pass fills up to two load slots and a decode
 * pass fills one decode slot. Each pass tries visible positions first, then positions farther and
 * farther outside the range. Blocks submit their tasks to a shared thread pool and share a static
 * bitmap cache and a static per-key failure count. Call setItemCount with a positive count before
 * setVisibleRange, because setVisibleRange is ignored while the manager is empty.
 */
package com.arcsoft.privarex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.widget.ImageView;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class BitmapManager
{
	private static final String logTag = BitmapManager.class.getSimpleName();
	/**
	 * The queue holds at most 10 tasks, and the pool adds threads beyond its 5 core threads only
	 * once the queue is full. With the default abort policy, a submission made while 128 threads
	 * are busy and the queue is full throws RejectedExecutionException.
	 */
	private static final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>(10);

	private static final ThreadFactory threadFactory = new ThreadFactory()
	{
		private final AtomicInteger threadNumber = new AtomicInteger(1);

		public Thread newThread(Runnable r)
		{
			return new Thread(r, "BitmapManager Task #" + threadNumber.getAndIncrement());
		}
	};
	static final ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS, taskQueue, threadFactory);
	
	final Context context;
	final BitmapProvider loader;
	static final BitmapLruCache<String, Bitmap> imageCache = new BitmapLruCache<String, Bitmap>(32);
	final BitmapListener listener;
	private static final HashMap<String, Integer> failCounts = new HashMap<String, Integer>();
	/**
	 * Returns the count after incrementing it. The third failure for a key returns 3, and from
	 * then on isBlacklisted is true and blocks skip that key.
	 */
	static int recordFailure(String key) 
    {
        Integer count = failCounts.get(key);
        if (null == count) 
        {
            count = Integer.valueOf(1);
            failCounts.put(key, count);
        }
        else 
        {
            failCounts.put(key, ++count);
        }
        return count;
    }

    static boolean isBlacklisted(String key) 
    {
        Integer count = failCounts.get(key);
        return (null != count && count >= 3);
    }

	private int total;
	/**
	 * The fill methods add submitted tasks to these counts, and passes stop once the counts reach
	 * LOAD_TASKS or DECODE_TASKS.
	 */
	int pendingLoads;
	int pendingDecodes;
	private final static int LOAD_TASKS = 2;
	private final static int DECODE_TASKS = 1;

	/**
	 * Built with the no-argument constructor, so it uses the Looper of the thread that creates the
	 * manager, and every pass runs on that thread.
	 */
	final Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1: // load request
				// Removing queued duplicates first collapses repeated requests into a single pass.
				removeMessages(1);
				preloadThumbs();
				break;
			case 2: // decode request
				removeMessages(2);
				decodeThumbs();
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	public boolean active = false;
	int firstVisible = 0;
	/**
	 * Before any setItemCount call the range spans every position. setItemCount and reset set it
	 * to 0, so nothing counts as visible until setVisibleRange is called.
	 */
	int lastVisible = Integer.MAX_VALUE;
	boolean empty = true;
	List<String> missingKeys = new ArrayList<String>();
	SparseBooleanArray skipPositions = new SparseBooleanArray();

	private static final int PRELOAD_DISTANCE = 15;
	private int scanDistance = 1;
	private final HashMap<Integer, BitmapBlock> blocks = new HashMap<Integer, BitmapBlock>();

	public BitmapManager(Context context, BitmapProvider loader, BitmapListener lis)
	{
		this.context = context;
		this.loader = loader;
		this.listener = lis;
	}

	public BitmapManager(Context context, BitmapProvider loader)
	{
		this(context, loader, null);
		File cacheDir = new File(StoragePaths.getCachePath());
		if (!cacheDir.exists())
			cacheDir.mkdirs();
	}
	
	public void reset()
	{
		empty = true;
		lastVisible = 0;
		firstVisible = 0;
		total = 0;
		// Unlike setItemCount, reset also cancels running decodes and forgets missing keys.
		cancelBlocks(true);
		skipPositions.clear();
		missingKeys.clear();
		scanDistance = 1;
	}
	
	private void cancelBlocks(boolean quick)
	{
		for (Map.Entry<Integer, BitmapBlock> block : blocks.entrySet())
		{
			block.getValue().release(quick);
		}
		blocks.clear();
	}

	public void bindImage(int position, ImageView imgView, int defaultIcon)
	{
		BitmapBlock blk = getBlock(position);
		blk.loadFromCache();
		// Only the cache is consulted here; no task is started, and passes are scheduled through
		// setVisibleRange.
		if (blk != null && blk.bitmap != null)
		{
			imgView.setImageBitmap(blk.bitmap);
			Logger.info("BitmapManager", "thumb--addRequest: setImageBitmap position=" + position + ", blk.mBitmap=" + blk.bitmap);
		}
		else
		{
			imgView.setImageResource(defaultIcon);
			Logger.info("BitmapManager", "thumb--addRequest: setImageResource position=" + position + ", defaultIcon");
		}
	}

	public void setItemCount(int count)
	{
		cancelBlocks(false);
		skipPositions.clear();
		total = count;
		firstVisible = 0;
		lastVisible = 0;
		empty = (count <= 0);
		
		scanDistance = 1;
	}
	
	public void setVisibleRange(int first, int last)
	{
		if (empty)
			return;

		if (first == firstVisible && last == lastVisible)
			return;

		firstVisible = first;
		lastVisible = last;
		
		scanDistance = 1;
		refresh();
	}

	private void refresh()
	{
		cancelPending();
		scheduleWork();
	}

	private void cancelPending()
	{
		for (Map.Entry<Integer, BitmapBlock> block : blocks.entrySet())
		{
			block.getValue().cancelTasks(false);
		}
	}

	final void preloadThumbs()
	{
		if (empty)
			return;
		if (pendingLoads >= LOAD_TASKS)
			return;

		for (int pos = this.firstVisible; pos < this.lastVisible; ++pos)
		{
			if (fillLoadSlot(pos))
			{
				return;
			}
		}
		// Example: with firstVisible 10, lastVisible 20 and total 100, positions 10 to 19 are
		// tried first. The pass then tries 20 and 9, then 21 and 8, and so on out to 34 and 0;
		// negative offsets are skipped.
		for (int i = 1; i <= PRELOAD_DISTANCE; ++i)
		{
			int nextCached = this.lastVisible - 1 + i;
			int previousCached = this.firstVisible - i;
			if ((nextCached >= this.total) && (previousCached < 0))
			{
				break;
			}

			if (nextCached < this.total)
			{
				if (fillLoadSlot(nextCached))
				{
					return;
				}
			}
			if (previousCached >= 0)
			{
				if (fillLoadSlot(previousCached))
				{
					return;
				}
			}
		}
	}

	final void decodeThumbs()
	{
		if (empty)
			return;
		if (pendingDecodes >= DECODE_TASKS)
			return;

		for (int pos = this.firstVisible; pos < this.lastVisible; ++pos)
		{
			if (fillDecodeSlot(pos))
			{
				return;
			}
		}

		// Resumes from the offset where the previous pass stopped, so positions already tried are
		// not scanned again. setVisibleRange, setItemCount and reset set the offset back to 1.
		int scanDistance = this.scanDistance;
		for (int i = scanDistance; ; ++i)
		{
			int nextCached = this.lastVisible - 1 + i;
			int previousCached = this.firstVisible - i;
			if ((nextCached >= this.total) && (previousCached < 0))
			{
				break;
			}

			// scan at most PRELOAD_DISTANCE steps per pass, then continue in a later message
			if (Math.abs(i - scanDistance) > PRELOAD_DISTANCE)
			{
				// With scanDistance 1, offsets 1 through 16 are tried, and at i = 17 this posts
				// the next pass, which resumes at 17.
				sendDecodeMessage();
				break;
			}
			
			if ((nextCached < this.total) && !skipPositions.get(nextCached))
			{
				if (fillDecodeSlot(nextCached))
				{
					return;
				}
			}
			if ((previousCached >= 0) && !skipPositions.get(previousCached))
			{
				if (fillDecodeSlot(previousCached))
				{
					return;
				}
			}
			
			// Advanced only when neither side filled a slot, so a pass that returns early retries
			// the same offset next time.
			this.scanDistance = i + 1;
		}
	}

	private boolean fillLoadSlot(int position)
	{
		// requestLoad returns 0 or 1, so the count rises only when a block actually submitted a
		// task.
		pendingLoads += requestLoad(position);
		return pendingLoads >= LOAD_TASKS;
	}

	private boolean fillDecodeSlot(int position)
	{
		pendingDecodes += requestDecode(position);
		return pendingDecodes >= DECODE_TASKS;
	}

	private int requestLoad(int position)
	{
		BitmapBlock blk = blocks.get(position);
		if (blk == null)
		{
			blk = createBlock(position);
			blocks.put(position, blk);
		}
		return blk.startLoad();
	}

	private int requestDecode(int position)
	{
		BitmapBlock blk = blocks.get(position);
		if (blk == null)
		{
			blk = createBlock(position);
			blocks.put(position, blk);
		}
		return blk.startDecode();
	}

	private BitmapBlock getBlock(int position)
	{
		BitmapBlock blk = blocks.get(position);
		if (blk == null)
		{
			blk = createBlock(position);
			blocks.put(position, blk);
		}
		return blk;
	}

	// Reuses the idle block farthest outside the visible range once the pool is full.
	private BitmapBlock createBlock(int position)
	{
		BitmapBlock blk;
		// The pool limit is the visible count plus 15 on each side; with firstVisible 10 and
		// lastVisible 20 it is 40 blocks.
		if (blocks.size() < (this.lastVisible - this.firstVisible + PRELOAD_DISTANCE * 2))
		{
			blk = new BitmapBlock(this, position);
		}
		else
		{
			int candidate = -1;
			int maxDistance = -1;
			for (int key : blocks.keySet())
			{
				BitmapBlock item = blocks.get(key);
				if (item.isBusy())
					continue;
				int distance;
				if (key >= this.lastVisible)
				{
					// Distance counts from the range edge: with lastVisible 20, key 20 is 1 away
					// and key 40 is 21 away. Since 21 exceeds 15, key 40 may be reused.
					distance = key - this.lastVisible + 1;
				}
				else if (key < this.firstVisible)
				{
					distance = this.firstVisible - key;
				}
				else
				{
					continue;
				}

				if (distance > PRELOAD_DISTANCE && distance > maxDistance)
				{
					candidate = key;
					maxDistance = distance;
				}
			}
			if (candidate != -1)
			{
				// The reused block is removed under its old key, and the caller stores it under
				// the new position.
				blk = blocks.remove(candidate);
				blk.bind(position);
			}
			else
			{
				// If no idle block is far enough out, a new one is made, so the map can grow past
				// the limit.
				blk = new BitmapBlock(this, position);
			}
		}
		return blk;
	}
	
	final void scheduleWork()
	{
		sendLoadMessage();
		sendDecodeMessage();
	}
	
	final void sendLoadMessage()
	{
		if (empty)
			return;
		if (pendingLoads >= LOAD_TASKS)
			return;
		if (handler.hasMessages(1))
			return;

		handler.sendEmptyMessage(1);
	}

	private void sendDecodeMessage()
	{
		if (empty)
			return;
		if (pendingDecodes >= DECODE_TASKS)
			return;
		if (handler.hasMessages(2))
			return;

		handler.sendEmptyMessage(2);
	}

	public Bitmap getBitmap(String name)
	{
		return imageCache != null ? imageCache.get(name) : null;
	}
	
}
