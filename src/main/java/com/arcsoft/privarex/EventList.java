/*
 * Holds the ordered timeline events for one gallery, together with their adapter and a thumbnail
 * loader that is built lazily. Events are added, inserted or updated under a lock, and duplicates
 * are skipped. The loader reads each item's thumbnail paths through the adapter and redraws the
 * whole list when any slot changes. attachRecyclerView must run before thumbnails can load, and
 * release tears down the loader and the animations.
 */
package com.arcsoft.privarex;

import com.arcsoft.common.widget.MyRecyclerView;
import com.arcsoft.closeli.data.TimelineItem;
import com.arcsoft.privarex.utils.BitmapManager2;
import com.arcsoft.privarex.utils.BitmapProvider2;
import com.arcsoft.privarex.utils.FilePathSource;
import com.arcsoft.privarex.utils.TimelineUtils;
import com.arcsoft.coreapi.sdk.LecamCloudDef;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class EventList {

    final EventsActivity activity;
    public MyRecyclerView recyclerView;
    public List<TimelineItem> events;
    public EventGalleryAdapter adapter;
    /**
     * Taken by insertEvent, addEvent and updateEvent; getEvent and getEventCount read the list
     * without it.
     */
    Lock lock;
    /**
     * Null until attachRecyclerView builds it.
     */
    BitmapManager2 thumbnailLoader;
    public String title;
    /**
     * Written by the adapter when scrolling stops.
     */
    public int firstVisibleIndex;
    public boolean initialized;


    public EventList(EventsActivity activity) {
        this.activity = activity;

        lock = new ReentrantLock();

        // the thumbnail loader is created once a RecyclerView is attached
        thumbnailLoader = null;
        firstVisibleIndex = 0;

        this.initialized = false;

        events = new ArrayList<TimelineItem>();
        // The adapter is built last because its constructor reads drawables and the context
        // through this object's activity.
        adapter = new EventGalleryAdapter(this);
    }

    public void attachRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The loader is built only once; a later attach just swaps the view and refreshes the item
        // count.
        if (thumbnailLoader == null) {
            // create thumbnail loader
            thumbnailLoader = new BitmapManager2(activity, new BitmapProvider2() {
                @Override
                public FilePathSource itemAt(int position) {
                    // An out-of-range position yields an empty path pair.
                    return adapter.getTitlePair(position);
                }

                @Override
                public void notifySlotChanged(int slot) {
                    // Any slot change redraws the whole list, not just that slot.
                    adapter.notifyDataSetChanged();
                }
            });
        }
        // Pushes the current event count to the loader on every attach.
        adapter.refreshThumbnails();
    }

    public void insertEvent(int location, LecamCloudDef.EventInfo event, String deviceId) {
        lock.lock();
        try {
            // Rebuilds the list if it was nulled, so callers never have to check.
            if (events == null) {
                events = new ArrayList<TimelineItem>();
            }
            if (!containsEvent(event)) {
                // A location outside 0..size appends instead of throwing; for example, -1 or 6 on
                // a 5-item list adds at the end.
                if (location < 0 || location > events.size()) {
                    events.add(new TimelineItem(event, deviceId));
                } else {
                    events.add(location, new TimelineItem(event, deviceId));
                }
            }
        } finally {
            lock.unlock();
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void addEvent(LecamCloudDef.EventInfo event, String deviceId) {
        lock.lock();
        try {
            if (events == null) {
                events = new ArrayList<TimelineItem>();
            }
            if (!containsEvent(event)) {
                events.add(new TimelineItem(event, deviceId));
            }
        } finally {
            lock.unlock();
        }
    }

    private boolean containsEvent(LecamCloudDef.EventInfo event) {
        boolean ret = false;
        if (events != null) {
            for (int i = 0; i < events.size(); i++) {
                TimelineItem item = events.get(i);
                // An entry counts as a duplicate if it has the same start time or the same id
                // ignoring case, so two different ids that share a start time still collide;
                // callers hold the lock.
                if (item.getEventInfo().llStartTime == event.llStartTime ||
                        item.getEventInfo().szEventId.equalsIgnoreCase(event.szEventId)) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    public TimelineItem getEvent(int index) {
        TimelineItem event = null;
        // A null list or an out-of-range index gives null.
        if (events != null && index >= 0 && index < events.size()) {
            event = events.get(index);
        }
        return event;
    }

    public boolean updateEvent(LecamCloudDef.EventInfo event) {
        lock.lock();
        try {
            if (events != null) {
                for (TimelineItem e : events) {
                    // Only the first matching entry is updated in place and true is returned; its
                    // id and device id are left as they were, and false means no match or no list.
                    if (TimelineUtils.isSameEvent(e.getEventInfo(), event)) {
                        e.getEventInfo().lStatus = event.lStatus;
                        e.getEventInfo().llStartTime = event.llStartTime;
                        e.getEventInfo().llEndTime = event.llEndTime;
                        e.getEventInfo().szDownloadServer = event.szDownloadServer;
                        e.getEventInfo().szName = event.szName;
                        e.getEventInfo().szTag = event.szTag;
                        e.getEventInfo().szType = event.szType;
                        e.getEventInfo().thumbnailInfo = event.thumbnailInfo;
                        return true;
                    }
                }
            }
        } finally {
            lock.unlock();
        }
        return false;
    }

    public int getEventCount() {
        return events != null ? events.size() : 0;
    }

    /**
     * adapter.release resets the loader again and also stops every holder's animation.
     */
    public void release() {
        if (thumbnailLoader != null) {
            thumbnailLoader.reset();
        }
        adapter.release();
    }
}
