/*
 * Decides which list positions get thumbnail work, and in what order, and hands that work to
 * per-position ThumbnailHolder objects. setCount prepares for a new list. setRange records the
 * visible span [first, last), cancels holder tasks and posts two handler messages. One message
 * starts loads on visible positions and then on positions alternately after and before them. The
 * other starts prefetches the same way, resuming from scanRadius. Each pass adds what the holder
 * returns to loadCount or prefetchCount and stops at its cap. display shows a position's bitmap or
 * a fallback resource.
 */
package com.arcsoft.privarex.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.widget.ImageView;

import com.arcsoft.privarex.utils.BitmapLruCache;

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

/**
 * ImageLoader manages a batch of image loading/prefetching tasks.
 */
public class ImageLoader {

	/**
	 * Shared by all loaders. With 5 core threads and a queue bounded at 10, extra tasks wait in
	 * the queue; only when the queue is full does the pool grow toward 128 threads, and beyond
	 * that, submissions are rejected.
	 */
	static final ThreadPoolExecutor executor;

	private static final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>(
			10);
	private static final ThreadFactory threadFactory = new ThreadFactory() {
		private final AtomicInteger counter = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r, "Async Logon Task #" + counter.getAndIncrement());
		}
	};

	static {
		executor = new ThreadPoolExecutor(5, 128, 1L,
				TimeUnit.SECONDS, queue, threadFactory);
	}

	final Context context;
	final ProgressLabels loadListener;
	final ThumbnailCallback prefetchListener;
	/**
	 * Static, so cached bitmaps outlive any one loader; the cache is constructed with 32.
	 */
	static final BitmapLruCache<String, Bitmap> bitmapCache = new BitmapLruCache<String, Bitmap>(
			32);
	

	public boolean enabled = false;

	/**
	 * Visible span as a half-open range; lastIndex stays at MAX_VALUE until setCount or reset
	 * runs.
	 */
	int firstIndex = 0;
	int lastIndex = Integer.MAX_VALUE;
	
	/**
	 * Running totals of what startLoad and startCreate return; passes stop once these reach 2 and
	 * 1.
	 */
	int loadCount;
	int prefetchCount;
	boolean isEmpty = true;
	private int totalCount;

	// distance from the visible range where the next prefetch scan starts
	private int scanRadius = 1;

	List<String> pendingIds = new ArrayList<String>();
	/**
	 * Positions that loadNearby skips; setCount and reset clear this set.
	 */
	SparseBooleanArray selectedIds = new SparseBooleanArray();

	/**
	 * Per-key counter shared across loaders; for example, a third incrementCount("k") makes
	 * isOverLimit("k") true.
	 */
	private static final HashMap<String, Integer> loadCounts = new HashMap<String, Integer>();

	static int incrementCount(String key) {
		Integer i = loadCounts.get(key);
		if (i == null) {
			loadCounts.put(key, 1);
			return 1;
		} else {
			loadCounts.put(key, i + 1);
			return i + 1;
		}
	}

	static boolean isOverLimit(String key) {
		Integer i = loadCounts.get(key);
		if (i == null) {
			return false;
		}
		return i >= 3;
	}

	public ImageLoader(Context context, ProgressLabels loadListener,
			ThumbnailCallback prefetchListener) {
		this.context = context;
		this.loadListener = loadListener;
		this.prefetchListener = prefetchListener;
	}

	public ImageLoader(Context context, ProgressLabels loadListener) {
		this(context, loadListener, null);
	}

	public void reset() {
		isEmpty = true;
		lastIndex = 0;
		firstIndex = 0;
		totalCount = 0;
		// Force-cancels and drops every holder, whereas setCount passes false.
		releaseAll(true);
		selectedIds.clear();
		pendingIds.clear();
		scanRadius = 1;
	}

	private void releaseAll(boolean force) {
		for (Map.Entry<Integer, ThumbnailHolder> holderPair : holders.entrySet()) {
			ThumbnailHolder holder = holderPair.getValue();
			holder.cancel(force);
		}
		holders.clear();
	}


	/**
	 * The holder is created on demand and reads its bitmap from the cache before the ImageView is
	 * set.
	 */
	public void display(int position, ImageView image, int default_position) {
		ThumbnailHolder h = getHolder(position);
		h.loadFromCache();
		if (h == null || h.bitmap == null) {
			image.setImageResource(default_position);
			return;
		} else {
			image.setImageBitmap(h.bitmap);
		}
	}

	public void setCount(int count) {
		releaseAll(false);
		selectedIds.clear();
		totalCount = count;
		firstIndex = 0;
		lastIndex = 0;
		// A count of zero or less marks the loader empty, which turns setRange and both passes
		// into no-ops.
		isEmpty = count <= 0;
		scanRadius = 1;
	}

	public void setRange(int first, int last) {
		// An unchanged span returns early, so repeated scroll callbacks do not cancel work in
		// progress.
		if (isEmpty || (first == firstIndex && last == lastIndex)) {
			return;
		}
		firstIndex = first;
		lastIndex = last;
		scanRadius = 1;
		scheduleLoads();
	}

	private void scheduleLoads() {
		// Each holder's task is cancelled (not forced) before the new passes are queued.
		cancelLoads();
		requestLoads();
	}

	private void cancelLoads() {
		for (Map.Entry<Integer, ThumbnailHolder> entry : holders.entrySet()) {
			ThumbnailHolder holder = entry.getValue();
			holder.cancelTask(false);
		}
	}

	private static final int MSG_LOAD_VISIBLE = 1;
	private static final int MSG_LOAD_NEARBY = 2;
	private static final int MAX_LOAD_COUNT = 2;
	private static final int MAX_PREFETCH_COUNT = 1;
	private static final int EXTRA_CACHE_SIZE = 30;
	private static final int MAX_SCAN_DIST = 15;

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_VISIBLE:
				// Duplicate queued messages are dropped, so a burst of requests runs one pass.
				removeMessages(MSG_LOAD_VISIBLE);
				loadVisible();
				break;
			case MSG_LOAD_NEARBY:
				removeMessages(MSG_LOAD_NEARBY);
				loadNearby();
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	
	final void loadVisible() {
		if (isEmpty || loadCount >= MAX_LOAD_COUNT) {
			return;
		}
		for (int i = firstIndex; i < lastIndex; i++) {
			if (preloadItem(i)) {
				return;
			}
		}

		// For a span [10, 14) with 20 items, d=1 visits 14 then 9, d=2 visits 15 then 8, and so on
		// up to d=15; the loop ends early once both sides run off the list.
		for (int d = 1; d <= MAX_SCAN_DIST; ++d) {
			int after = lastIndex - 1 + d;
			int before = firstIndex - d;

			if (after >= totalCount && before < 0) {
				break;
			}

			if (after < totalCount && preloadItem(after)) {
				return;
			}
			if (before >= 0 && preloadItem(before)) {
				return;
			}
		}
	}


	final void loadNearby() {
		if (isEmpty || prefetchCount >= MAX_PREFETCH_COUNT) {
			return;
		}

		for (int i = firstIndex; i < lastIndex; i++) {
			if (prefetchItem(i)) {
				return;
			}
		}

		// Resumes at the distance where the previous pass stopped; each fully scanned distance
		// moves scanRadius out by one.
		int dd = scanRadius;
		for (int d = dd;; ++d) {
			int after = lastIndex - 1 + d;
			int before = firstIndex - d;

			if (after >= totalCount && before < 0) {
				break;
			}

			// After more than MAX_SCAN_DIST distances, the pass reposts itself rather than
			// continuing. For example, starting at radius 1, it scans 1 to 16 and yields at 17.
			if (Math.abs(d - dd) > MAX_SCAN_DIST) {
				requestPrefetch();
				return;
			}

			if (after < totalCount && !selectedIds.get(after)
					&& prefetchItem(after)) {
				return;
			}
			if (before >= 0 && !selectedIds.get(before)
					&& prefetchItem(before)) {
				return;
			}
			scanRadius = d + 1;
		}
	}

	
	private boolean preloadItem(int idx) {
		// A pass ends once the total reaches 2; for example, two positions that each return 1 end
		// it.
		loadCount += getLoadPriority(idx);
		return loadCount >= MAX_LOAD_COUNT;
	}

	
	private boolean prefetchItem(int idx) {
		prefetchCount += getPrefetchPriority(idx);
		return prefetchCount >= MAX_PREFETCH_COUNT;
	}

	private int getLoadPriority(int idx) {
		ThumbnailHolder h = holders.get(idx);
		if (h == null) {
			h = obtainHolder(idx);
			holders.put(idx, h);
		}
		return h.startLoad();
	}

	private int getPrefetchPriority(int idx) {
		ThumbnailHolder h = holders.get(idx);
		if (h == null) {
			h = obtainHolder(idx);
			holders.put(idx, h);
		}
		return h.startCreate();
	}

	private final HashMap<Integer, ThumbnailHolder> holders = new HashMap<Integer, ThumbnailHolder>();

	private ThumbnailHolder getHolder(int idx) {
		ThumbnailHolder holder = holders.get(idx);
		if (holder == null) {
			holder = obtainHolder(idx);
			holders.put(idx, holder);
		}
		return holder;
	}

	private ThumbnailHolder obtainHolder(int idx) {
		ThumbnailHolder holder;
		// Below a pool size of the span width plus 30, a new holder is made; for example, a span
		// [10, 14) allows 34 holders before reuse.
		if (holders.size() < lastIndex - firstIndex + EXTRA_CACHE_SIZE) {
			holder = new ThumbnailHolder(this, idx);
		} else {
			// Otherwise the idle holder farthest outside the span is reused, counting only holders
			// more than 15 positions away. If none qualifies, a new holder is created anyway, so
			// the pool grows past the limit.
			int evictIdx = -1;
			int maxDist = -1;
			for (int key : holders.keySet()) {
				ThumbnailHolder h = holders.get(key);
				if (h.isLoading()) {
					continue;
				}

				int dist;
				// Distances from a span [10, 14): key 14 gives 1, key 35 gives 22, and key 5 gives
				// 5.
				if (key >= lastIndex) {
					dist = key - lastIndex + 1;
				} else if (key < firstIndex) {
					dist = firstIndex - key;
				} else {
					continue;
				}
				if (dist <= MAX_SCAN_DIST) {
					continue;
				}

				if (dist > maxDist) {
					maxDist = dist;
					evictIdx = key;
				}
			}

			if (evictIdx == -1) {
				holder = new ThumbnailHolder(this, idx);
			} else {
				// Removed under its old position; the caller stores it under idx.
				holder = holders.remove(evictIdx);
				holder.setPosition(idx);
			}
		}
		return holder;
	}


	final void requestLoads() {
		requestVisibleLoads();
		requestPrefetch();
	}

	final void requestVisibleLoads() {
		// Posts only when the loader is not empty, is under the load cap and has no pass already
		// queued.
		if (!isEmpty && loadCount < 2 && !handler.hasMessages(MSG_LOAD_VISIBLE)) {
			handler.sendEmptyMessage(MSG_LOAD_VISIBLE);
		}
	}

	private void requestPrefetch() {
		if (!isEmpty && prefetchCount < 1
				&& !handler.hasMessages(MSG_LOAD_NEARBY)) {
			handler.sendEmptyMessage(MSG_LOAD_NEARBY);
		}
	}
}
