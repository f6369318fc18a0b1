/*
 * Schedules thumbnail and bitmap loads for a list of positions, starting with the visible range
 * and then working outward from it one ring at a time. Callers set the item count and the visible
 * range. Each range change cancels pending thumbnail work and posts handler messages, and these
 * run processThumbQueue or processBitmapQueue on the handler's thread. Those scans get a
 * BitmapSlot per position and start its tasks until two thumbnail tasks or one bitmap task are
 * counted as running. The decode pool, the drawable cache and the per-path failure counts are
 * static, so every manager instance shares them.
 */
package com.arcsoft.privarex.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.widget.ImageView;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.homelink.HomeLinkStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class BitmapManager2 {
	private static final String tag = BitmapManager2.class.getSimpleName();

	/**
	 * Holds at most 10 waiting tasks; once it is full the pool adds threads beyond its 5 core
	 * threads, up to 128.
	 */
	private static final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>(
			10);

	private static final ThreadFactory threadFactory = new ThreadFactory() {
		private final AtomicInteger threadNumber = new AtomicInteger(1);

		public Thread newThread(Runnable runnable) {
			return new Thread(runnable, "BitmapManager Task #" + this.threadNumber.getAndIncrement());
		}
	};

	/**
	 * By default a ThreadPoolExecutor rejects execute with RejectedExecutionException when 128
	 * threads are busy and the queue is full.
	 */
	static final ThreadPoolExecutor executor = new ThreadPoolExecutor(
			5, 128, 1, TimeUnit.SECONDS, taskQueue, threadFactory);

	/**
	 * Drawables are keyed by source path; slots put their drawable here when released or rebound.
	 */
	static final BitmapLruCache<String, AnimationDrawable> bitmapCache = new BitmapLruCache<String, AnimationDrawable>(2);

	/**
	 * Maps a path to its failure count; a path with 3 or more failures is skipped by both start
	 * methods in BitmapSlot.
	 */
	private static final HashMap<String, Integer> failCounts = new HashMap();

	private int itemCount;

	/**
	 * Raised by reserveThumbSlot for each started thumbnail task; no new thumbnail scan starts
	 * while it is 2 or more.
	 */
	int thumbLoading;

	/**
	 * Raised by reserveBitmapSlot; no new bitmap scan starts while it is 1 or more.
	 */
	int bitmapLoading;

	final int[] sizes = AppConfig.DefaultVideoSize
			.getThumbnailSize();

	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Msg_ThumbLoader:
				removeMessages(Msg_ThumbLoader);
				processThumbQueue();
				break;
			case Msg_BitmapLoader:
				// Collapses duplicate requests into one pass.
				removeMessages(Msg_BitmapLoader);
				processBitmapQueue();
				break;
			default:
				super.handleMessage(msg);
			}
		}
	};

	public boolean active = false;

	int firstVisible = 0;

	/**
	 * Starts at Integer.MAX_VALUE, but reset and setItemCount both set it to 0.
	 */
	int lastVisible = Integer.MAX_VALUE;

	/**
	 * Stays true until setItemCount gets a positive count; every scan and schedule call returns at
	 * once while it is true.
	 */
	boolean empty = true;

	/**
	 * When a slot's path is in this list, startBitmapTask marks the slot's position as skipped
	 * instead of downloading.
	 */
	List<String> pendingPaths = new ArrayList();

	/**
	 * Positions that processBitmapQueue passes over in its outward scan.
	 */
	SparseBooleanArray skipped = new SparseBooleanArray();

	/**
	 * Ring offset where the next outward bitmap scan resumes; set back to 1 whenever the range or
	 * item count changes.
	 */
	private int scanStart = 1;

	private final HashMap<Integer, BitmapSlot> slots = new HashMap();

	private final BitmapListener2 listener;

	final BitmapProvider2 provider;

	final Context context;

	private static final int Msg_ThumbLoader = 1;

	private static final int Msg_BitmapLoader = 2;

	/**
	 * Raises the path's count and returns the new value: the first call returns 1, and the third
	 * returns 3, which makes hasFailedTooMany true.
	 */
	static int recordFailure(String path) {
		Integer failCount = failCounts.get(path);
		int count;
		if (failCount == null) {
			failCounts.put(path, Integer.valueOf(1));
			count = 1;
		} else {
			count = failCount.intValue() + 1;
			failCounts.put(path, Integer.valueOf(count));
		}
		return count;
	}

	static boolean hasFailedTooMany(String path) {
		Integer failCount = failCounts.get(path);
		return (failCount != null) && (failCount.intValue() >= 3);
	}

	public BitmapManager2(Context context,
			BitmapProvider2 provider,
			BitmapListener2 bitmapListener) {
		this.context = context;
		this.provider = provider;
		this.listener = bitmapListener;
	}

	/**
	 * Unlike the three-argument constructor, this one also creates the thumbnail directory if it
	 * does not exist.
	 */
	public BitmapManager2(Context context,
			BitmapProvider2 provider) {
		this(context, provider, null);
		File thumbDir = new File(HomeLinkStorage.getThumbDir());
		if (!thumbDir.exists()) {
			thumbDir.mkdirs();
		}
	}

	/**
	 * Cancels both thumbnail and bitmap tasks, unlike setItemCount, and leaves the manager empty
	 * until setItemCount is called again.
	 */
	public void reset() {
		this.empty = true;
		this.lastVisible = 0;
		this.firstVisible = 0;
		this.itemCount = 0;
		recycleSlots(true);
		this.skipped.clear();
		this.pendingPaths.clear();
		this.scanStart = 1;
	}

	/**
	 * With true, each slot also cancels a running bitmap task; with false only thumbnail tasks
	 * stop. Each slot's drawable goes into the shared cache.
	 */
	private void recycleSlots(boolean cancelTasks) {
		Iterator iterator = this.slots.entrySet().iterator();
		while (iterator.hasNext()) {
			BitmapSlot slot = (BitmapSlot) ((Map.Entry) iterator
					.next()).getValue();
			slot.recycle(cancelTasks);
		}
		this.slots.clear();
	}

	/**
	 * getSlot never returns null. loadFromCache fills the slot from the cache when it can;
	 * otherwise defaultDrawable is shown and null is returned.
	 */
	public AnimationDrawable bindImage(int position, ImageView imgView, Drawable defaultDrawable) {
		BitmapSlot slot = getSlot(position);
		slot.loadFromCache();
		if ((slot == null) || (slot.drawable == null)) {
			imgView.setImageDrawable(defaultDrawable);
			return null;
		}
		imgView.setImageDrawable(slot.drawable);
		return slot.drawable;
	}

	/**
	 * Running bitmap downloads keep going. The visible range becomes 0 to 0, so scans do nothing
	 * until setVisibleRange gives a real range.
	 */
	public void setItemCount(int count) {
		recycleSlots(false);
		this.skipped.clear();
		this.itemCount = count;
		this.lastVisible = (this.firstVisible = 0);
		this.empty = (count <= 0);
		this.scanStart = 1;
	}

	/**
	 * Ignored while empty, so setItemCount must come first; an unchanged range also triggers no
	 * rescan.
	 */
	public void setVisibleRange(int first, int last) {
		if ((this.empty) || ((first == this.firstVisible)
				&& (last == this.lastVisible))) {
			return;
		}
		this.firstVisible = first;
		this.lastVisible = last;
		this.scanStart = 1;
		refreshRange();
	}

	private void refreshRange() {
		cancelPending();
		scheduleWork();
	}

	/**
	 * Stops thumbnail tasks only; bitmap downloads keep running across range changes.
	 */
	private void cancelPending() {
		Iterator iterator = this.slots.entrySet().iterator();
		while (iterator.hasNext()) {
			BitmapSlot slot = (BitmapSlot) ((Map.Entry) iterator
					.next()).getValue();
			slot.cancelTasks(false);
		}
	}

	/**
	 * First fills positions firstVisible up to lastVisible minus 1, then checks rings outward.
	 * Example: with first 10, last 20 and 25 items, ring 1 checks 20 and 9, and ring 6 checks only
	 * 4, because 25 is past the end. Ring 11 ends the scan, since 30 is past the end and -1 is
	 * below 0.
	 */
	final void processThumbQueue() {
		if ((this.empty) || (this.thumbLoading >= 2)) {
			return;
		}
		for (int i = this.firstVisible; i < this.lastVisible; i = i + 1) {
			if (reserveThumbSlot(Integer.valueOf(i))) {
				return;
			}
		}
		// Checks at most 15 rings beyond the visible range on each side.
		for (int i = 1; i <= 15; i = i + 1) {
			int visibleIndex = i - 1 + this.lastVisible;
			int j = this.firstVisible - i;
			if (((visibleIndex >= this.itemCount) && (j < 0))
					|| ((visibleIndex < this.itemCount) && (reserveThumbSlot(visibleIndex)))
					|| ((j >= 0) && (reserveThumbSlot(j)))) {
				return;
			}
		}
	}

	/**
	 * The visible pass includes lastVisible itself. The outward scan then stops at visibleRange
	 * positions on each side. Example: with first 10 and last 20, the range is 10, so ring 11
	 * gives index 30, which ends the scan.
	 */
	final void processBitmapQueue() {
		if ((this.empty) || (this.bitmapLoading >= 1)) {
			return;
		}
		for (int i = this.firstVisible; i <= this.lastVisible; i = i + 1) {
			if (reserveBitmapSlot(Integer.valueOf(i))) {
				return;
			}
		}

		int visibleRange = this.lastVisible - this.firstVisible;

		// the step limit counts from where this pass started
		int startIndex = this.scanStart;
		int i = startIndex;
		while (true) {
			int visibleIndex = i - 1 + this.lastVisible;
			int j = this.firstVisible - i;
			if (((visibleIndex >= this.itemCount) && (j < 0))
					|| (visibleIndex >= this.lastVisible + visibleRange)
					|| (j < this.firstVisible - visibleRange)) {
				return;
			}
			// After 16 rings in one pass, a fresh message is posted and the pass returns. The scan
			// then continues from scanStart in a later message instead of running in one long
			// call.
			if (Math.abs(i - startIndex) > 15) {
				scheduleBitmaps();
				return;
			}
			i++;
			if (((visibleIndex < this.itemCount)
					&& (!this.skipped.get(visibleIndex)) && (reserveBitmapSlot(visibleIndex)))
					|| ((j >= 0) && (!this.skipped.get(j)) && (reserveBitmapSlot(j)))) {
				return;
			}
			// Only reached when the ring started nothing, so a ring that did start a task is
			// checked again on the next pass.
			this.scanStart = i;
		}
	}

	/**
	 * requestThumb returns 1 when a task started and 0 otherwise; true means the cap of 2 is
	 * reached and the scan should stop.
	 */
	private boolean reserveThumbSlot(int index) {
		this.thumbLoading = (this.thumbLoading + requestThumb(index));
		return this.thumbLoading >= 2;
	}

	private boolean reserveBitmapSlot(int index) {
		this.bitmapLoading = (this.bitmapLoading + requestBitmap(index));
		return this.bitmapLoading >= 1;
	}

	private int requestThumb(int position) {
		BitmapSlot slot = this.slots.get(position);
		if (slot == null) {
			slot = obtainSlot(position);
			this.slots.put(position, slot);
		}
		return slot.startThumbTask();
	}

	private int requestBitmap(int position) {
		BitmapSlot slot = this.slots.get(position);
		if (slot == null) {
			slot = obtainSlot(position);
			this.slots.put(position, slot);
		}
		return slot.startBitmapTask();
	}

	private BitmapSlot getSlot(int position) {
		BitmapSlot slot = this.slots.get(position);
		if (slot == null) {
			slot = obtainSlot(position);
			this.slots.put(position, slot);
		}
		return slot;
	}

	/**
	 * Once the map holds the visible span plus 30 slots (40 for first 10, last 20), an idle slot
	 * more than 15 positions outside the range is reused, the farthest first. For example,
	 * position 40 is at distance 21 when last is 20. Otherwise a new slot is made even past that
	 * size.
	 */
	private BitmapSlot obtainSlot(int newPos) {
		BitmapSlot slot;
		if (this.slots.size() >= this.lastVisible - this.firstVisible + 30) {
			int oldPos = -1;
			int oldDist = -1;
			Iterator iterator = this.slots.keySet().iterator();
			while (iterator.hasNext()) {
				int tmpPos = ((Integer) iterator.next()).intValue();
				if (!(this.slots.get(Integer.valueOf(tmpPos)))
						.isLoading()) {
					int tmpDist = 0;
					if (tmpPos >= this.lastVisible) {
						tmpDist = tmpPos - this.lastVisible + 1;
					} else if (tmpPos < this.firstVisible) {
						tmpDist = this.firstVisible - tmpPos;
					} else {
						// Slots inside the visible range are never taken for reuse.
						continue;
					}
					if ((tmpDist > 15) && (tmpDist > oldDist)) {
						oldPos = tmpPos;
						oldDist = tmpDist;
					}
				}
			}
			// The slot is removed under its old key; callers put it back under the new position.
			if (oldPos != -1) {
				slot = this.slots.remove(Integer
						.valueOf(oldPos));
				slot.bindPosition(newPos);
			} else {
				slot = new BitmapSlot(this, newPos);
			}
		} else {
			slot = new BitmapSlot(this, newPos);
		}
		return slot;
	}

	final void scheduleWork() {
		scheduleThumbs();
		scheduleBitmaps();
	}

	/**
	 * The hasMessages check keeps at most one scan message queued, and nothing is posted while two
	 * thumbnail tasks are counted.
	 */
	final void scheduleThumbs() {
		if ((this.empty) || (this.thumbLoading >= 2)
				|| (this.handler.hasMessages(Msg_ThumbLoader))) {
			return;
		}
		this.handler.sendEmptyMessage(Msg_ThumbLoader);
	}

	private void scheduleBitmaps() {
		if ((this.empty) || (this.bitmapLoading >= 1)
				|| (this.handler.hasMessages(Msg_BitmapLoader))) {
			return;
		}
		this.handler.sendEmptyMessage(Msg_BitmapLoader);
	}
}
