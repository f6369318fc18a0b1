/*
 * Builds the grouped event list for EventsActivity. Each section is an EventList keyed by a
 * formatted hour or date string, held in a LinkedHashMap whose order drives the expandable list.
 * loadEvents and setEventType run a task that filters the cached timeline roster by time window
 * and event type, fills sections under the lock, restores saved positions and asks the loader for
 * more events through requestEvents. saveState writes the positions that restoreSectionState and
 * restoreScrollPosition later read back through the loader.
 */
package com.arcsoft.privarex;

import android.view.View;

import com.arcsoft.privarex.analytics.ConnectionStep;
import com.arcsoft.privarex.analytics.EventType;
import com.arcsoft.privarex.analytics.StatisticUtils;
import com.arcsoft.closeli.data.TimelineItem;
import com.arcsoft.privarex.data.TimelineRecordComparator;
import com.arcsoft.privarex.data.TimelineRoster;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.utils.DateUtils2;
import com.arcsoft.privarex.widget.Timeline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public class EventSectionManager {

    /**
     * Guards sections while updateEvents fills it and setEventType clears it.
     */
    ReentrantLock lock;
    /**
     * Insertion order is kept, so getSectionKeys, and with it the adapter's group positions,
     * follow the order in which keys were first added.
     */
    Map<String, EventList> sections;
    final EventsActivity activity;

    public EventSectionManager(EventsActivity activity) {
        this.activity = activity;

        lock = new ReentrantLock();
        sections = new LinkedHashMap<>();
    }

    /**
     * Object.clone is overridden to return copy(), so the clone shares this manager's sections
     * map.
     */
    @Override
    public Object clone() {
        return this.copy();
    }

    public void loadEvents() {
        //初始化显示时间,选择日期
        long startTime = activity.selectedDay - (Timeline.scaleDays - 1) * 86400000L;
        TimelineRoster roster = activity.eventLoader.getTimelineRoster();

        // With nothing cached, no local work is done: the loader is asked for the whole window
        // through the end of the selected day, with clearing and the loading view.
        if (roster == null || roster.eventCount() == 0) {
            requestEvents(startTime, DateUtils2.endOfDay(activity.selectedDay), true);
        } else {
            new BaseAsyncTask<Void, List<TimelineItem>, List<TimelineItem>>() {
                @Override
                protected void onPreExecute() {
                    activity.showLoading();
                }

                protected List<TimelineItem> computeEvents(Void... voids) {
                    List<TimelineItem> eventsItem = new ArrayList<>();
                    int cursor = roster != null ? roster.eventCount() : 0;
                    Logger.info("EventsActivity", "re-computing event data from timeline count " + cursor);
                    for (int i = 0; i < cursor; i++) {
                        TimelineItem item = roster.getEvent(i);
                        // Keeps items whose end (start plus duration) is at or after the window
                        // start, so an event that began earlier but overlaps the window stays.
                        if ((item.getStartTime() + item.getDuration()) >= startTime) {
                            // The three nested checks form the type filter. eventType 1 keeps only
                            // szType "1", 2 keeps only "2", and 4 keeps only "2001", "2002" or
                            // "2003"; any other eventType keeps everything. For example, eventType
                            // 2 with szType "1" fails the second check and is dropped.
                            if (activity.eventType != 1 || "1".equals(item.getEventInfo().szType)) {
                                if (activity.eventType != 2 || "2".equals(item.getEventInfo().szType)) {
                                    if (activity.eventType != 4
                                            || (("2001".equals(item.getEventInfo().szType) || "2003".equals(item.getEventInfo().szType)
                                            || "2002".equals(item.getEventInfo().szType)))) {
                                        eventsItem.add(item);
                                    }
                                }
                            }

                        }
                    }
                    Logger.info("EventsActivity", "re-computing event data sorting");
                    // This sort fixes the order in which updateEvents first inserts keys into the
                    // LinkedHashMap, and so the section order on screen.
                    Collections.sort(eventsItem, new TimelineRecordComparator());
                    return eventsItem;
                }

                @Override
                protected List<TimelineItem> doInBackground(Void... voids) {
                    return computeEvents(voids);
                }

                protected void updateEvents(List<TimelineItem> events) {
                    activity.hideLoading();
                    Logger.info("EventsActivity", "re-computing event data");

                    lock.lock();

                    try {
                        for (TimelineItem item : events) {
                            // Items failing the activity's plan and duration check are left out of
                            // every section.
                            if (activity.isValidSubscribePlanAndDuration(item.getEventInfo())) {
                                String key = null;
                                // Hourly keys add activity.timeOffset to the start time before
                                // formatting, while daily keys format the raw start time. Items
                                // with equal keys land in one section.
                                if (activity.groupByHour) {
                                    if (AppConfig.showTimeZone) {
                                        key = DateUtils2.formatHourDateZone(activity, item.getEventInfo().llStartTime + activity.timeOffset);
                                    } else {
                                        key = DateUtils2.formatHourDate(activity, item.getEventInfo().llStartTime + activity.timeOffset);
                                    }
                                } else {
                                    if (AppConfig.showTimeZone) {
                                        key = DateUtils2.formatDateZone(activity, item.getEventInfo().llStartTime);
                                    } else {
                                        key = DateUtils2.formatDate(activity, item.getEventInfo().llStartTime);
                                    }
                                }

                                // Writes go to activity.sectionManager's map, which is this
                                // manager only when the activity holds this instance. initialized
                                // marks sections that got new events so that restoreSectionState
                                // refreshes them.
                                if (activity.sectionManager.sections.containsKey(key)) {

                                    activity.sectionManager.sections.get(key).addEvent(item.getEventInfo(), item.getDeviceId());
                                    activity.sectionManager.sections.get(key).initialized = true;
                                } else {
                                    EventList eventList = new EventList(activity);
                                    eventList.setTitle(key);
                                    eventList.addEvent(item.getEventInfo(), item.getDeviceId());
                                    eventList.initialized = true;
                                    activity.sectionManager.sections.put(key, eventList);
                                }
                            }
                        }
                        Logger.info("EventsActivity", "re-computing event data end");

                        // Every group is expanded, since each group's single child row holds the
                        // section's gallery.
                        for (int i = 0; i < activity.listAdapter.getGroupCount(); i++) {
                            if (!activity.listView.isGroupExpanded(i)) {
                                activity.listView.expandGroup(i);
                            }
                        }

                        // State is restored before notifyDataSetChanged so the redraw uses the
                        // restored positions.
                        activity.sectionManager.restoreSectionState();
                        activity.sectionManager.restoreScrollPosition();
                        activity.listAdapter.notifyDataSetChanged();


                        // With results, the fetch runs from the window start to the start time of
                        // the last sorted item, without clearing. With none, it covers the whole
                        // window through the end of the selected day and clears.
                        if (events.size() > 0) {
                            requestEvents(startTime, events.get(events.size() - 1).getEventInfo().llStartTime,
                                    false);
                        } else {
                            requestEvents(startTime, DateUtils2.endOfDay(activity.selectedDay),
                                    true);
                        }
                    } finally {
                        lock.unlock();
                    }
                }

                protected void onPostExecute(List<TimelineItem> timelineItems) {
                    updateEvents(timelineItems);
                }
            }.execute();
        }


    }


    /**
     * Switches the event type filter and rebuilds the sections.
     *
     * @param type
     */
    public void setEventType(int type) {

        // For cameras using server events, only the type is stored; the current sections are left
        // as they are and nothing is refiltered or fetched here.
        if (activity.cameraInfo.usesServerEvents()) {
            activity.eventType = type;
            return;
        }

        lock.lock();

        try {
            // The list on screen is emptied before the new filter result arrives.
            activity.sectionManager.sections.clear();
            activity.listAdapter.notifyDataSetChanged();
        } finally {
            lock.unlock();
        }
        long startTime = activity.selectedDay - (Timeline.scaleDays - 1) * 86400000L;
        TimelineRoster roster = activity.eventLoader.getTimelineRoster();

        // A running task is cancelled only when the type changes. Either way, eventTask is then
        // replaced by the new task.
        if (activity.eventType != type) {
            if (activity.eventTask != null) {
                activity.eventTask.cancel(true);
                activity.eventTask = null;
            }
        }
        activity.eventType = type;
        activity.eventTask = new BaseAsyncTask<Void, List<TimelineItem>, List<TimelineItem>>() {

            @Override
            protected void onPreExecute() {
                activity.showLoading();
            }

            protected List<TimelineItem> computeEvents(Void... voids) {
                List<TimelineItem> eventsItem = new ArrayList<>();
                // This path does not check roster first, so a null roster gives cursor 0 and an
                // empty result.
                int cursor = roster != null ? roster.eventCount() : 0;

                Logger.info("EventsActivity", "re-computing event data from timeline count " + cursor);

                for (int i = 0; i < cursor; i++) {
                    TimelineItem item = roster.getEvent(i);
                    // Same window and type filter as in loadEvents.
                    if ((item.getStartTime() + item.getDuration()) >= startTime) {
                        if (activity.eventType != 1 || "1".equals(item.getEventInfo().szType)) {
                            if (activity.eventType != 2 || "2".equals(item.getEventInfo().szType)) {
                                if (activity.eventType != 4
                                        || (("2001".equals(item.getEventInfo().szType) || "2002".equals(item.getEventInfo().szType) || "2003".equals(item.getEventInfo().szType)))) {
                                    eventsItem.add(item);
                                }
                            }
                        }
                    }
                }
                Logger.info("EventsActivity", "re-computing event data sorting");
                Collections.sort(eventsItem, new TimelineRecordComparator());
                return eventsItem;
            }

            @Override
            protected List<TimelineItem> doInBackground(Void... voids) {
                return computeEvents(voids);
            }

            protected void updateEvents(List<TimelineItem> events) {
                activity.hideLoading();
                Logger.info("EventsActivity", "re-computing event data");

                lock.lock();

                try {
                    for (TimelineItem item : events) {
                        if (activity.isValidSubscribePlanAndDuration(item.getEventInfo())) {
                            String key = null;
                            if (activity.groupByHour) {
                                if (AppConfig.showTimeZone) {
                                    key = DateUtils2.formatHourDateZone(activity, item.getEventInfo().llStartTime + activity.timeOffset);
                                } else {
                                    key = DateUtils2.formatHourDate(activity, item.getEventInfo().llStartTime + activity.timeOffset);
                                }
                            } else {
                                if (AppConfig.showTimeZone) {
                                    key = DateUtils2.formatDateZone(activity, item.getEventInfo().llStartTime);
                                } else {
                                    key = DateUtils2.formatDate(activity, item.getEventInfo().llStartTime);
                                }
                            }

                            if (activity.sectionManager.sections.containsKey(key)) {

                                activity.sectionManager.sections.get(key).addEvent(item.getEventInfo(), item.getDeviceId());
                                activity.sectionManager.sections.get(key).initialized = true;
                            } else {
                                EventList eventList = new EventList(activity);
                                eventList.setTitle(key);
                                eventList.addEvent(item.getEventInfo(), item.getDeviceId());
                                eventList.initialized = true;
                                activity.sectionManager.sections.put(key, eventList);
                            }
                        }
                    }
                    Logger.info("EventsActivity", "re-computing event data end");

                    for (int i = 0; i < activity.listAdapter.getGroupCount(); i++) {
                        if (!activity.listView.isGroupExpanded(i)) {
                            activity.listView.expandGroup(i);
                        }
                    }

                    activity.sectionManager.restoreSectionState();
                    activity.sectionManager.restoreScrollPosition();
                    activity.listAdapter.notifyDataSetChanged();

                    // Unlike loadEvents, an empty result shows activity.emptyView and requests
                    // nothing. A non-empty one hides it and fetches up to the last item's start
                    // time without clearing.
                    if (events.size() > 0) {
                        activity.emptyView.setVisibility(View.GONE);

                        requestEvents(startTime, events.get(events.size() - 1).getEventInfo().llStartTime,
                                false);
                    } else {
                        activity.emptyView.setVisibility(View.VISIBLE);
                    }
                } finally {
                    lock.unlock();
                }
            }

            protected void onPostExecute(List<TimelineItem> timelineItems) {
                updateEvents(timelineItems);
            }

        };
        activity.eventTask.execute();
    }

    public boolean isEmpty() {
        return sections.isEmpty();
    }

    /**
     * Records each section's first visible gallery index under its title. The list's first visible
     * row, the event type and the section count go under fixed keys afterwards, so a section
     * titled like one of those keys is overwritten.
     */
    public void saveState() {
        Map<String, Integer> state = new HashMap<>();
        for (Map.Entry<String, EventList> entry : this.sections.entrySet()) {
            EventList eventList = entry.getValue();
            state.put(entry.getKey(), eventList.firstVisibleIndex);
        }
        state.put("EventExpandaleListView", activity.listView.getFirstVisiblePosition());
        state.put("EventType", activity.eventType);
        state.put("EventCount", sections.entrySet().size());
        activity.eventLoader.saveListState(state);
    }

    /**
     * Builds a new array on each call, in the map's insertion order; an index into it is the
     * adapter's group position.
     */
    public String[] getSectionKeys() {
        String[] keys = new String[sections.size()];
        Set<String> keySet = sections.keySet();
        if (keySet != null) {
            keySet.toArray(keys);
        }
        return keys;
    }

    /**
     * sectionIndex must be from 0 to size - 1, or the array access throws.
     */
    public EventList getSection(int sectionIndex) {
        String sectionKey = getSectionKeys()[sectionIndex];
        return sections.get(sectionKey);
    }

    /**
     * Both bounds are inclusive section indexes. Sections in range resume their gallery animations
     * and all others release their adapters; for example, range 2..4 over six sections resumes 2,
     * 3 and 4 and releases 0, 1 and 5.
     */
    public void recycleAnimations(int visibleFirst, int visibleLast) {
        String[] sectionKeys = getSectionKeys();

        for (int i = 0; i < sectionKeys.length; i++) {
            EventList NowList = getSection(i);
            if (NowList != null) {
                if (i >= visibleFirst && i <= visibleLast) {
                    Logger.info("EventsActivity", "recycleAnimation startAnimation!!!! title : " + NowList.title + " index : " + i);
                    NowList.adapter.resumeAnimations(i);
                } else {

                    Logger.info("EventsActivity", "recycleAnimation recycleChild!!!! title : " + NowList.title + " index : " + i);
                    NowList.adapter.release();
                }
            }
        }
    }

    /**
     * Only a clearing request shows the loading view. The last argument asks for server-side
     * filtering only when both AppConfig.serverEventFilter and the camera's usesServerEvents are
     * true.
     */
    public void requestEvents(long start, long end, final boolean clear) {
        StatisticUtils.record(EventType.GetEventsList, ConnectionStep.Step1);
        if (clear) {
            activity.showLoading();
        }

        activity.eventLoader.loadEvents(start, end, 0, clear,
                AppConfig.serverEventFilter && activity.cameraInfo.usesServerEvents());
    }

    /**
     * Reads back, through the loader, the map saveState wrote.
     */
    public void restoreSectionState() {
        Iterator<Map.Entry<String, EventList>> iterator = sections.entrySet().iterator();

        Map<String, Integer> state = activity.eventLoader.getListState();

        while (iterator.hasNext()) {
            Map.Entry<String, EventList> entry = iterator.next();
            EventList list = entry.getValue();
            if (state.containsKey(entry.getKey())) {
                int firstIndex = state.get(entry.getKey()).intValue();
                // A saved index is applied only if it still points at an event. For example, a
                // saved 5 with 3 events is ignored and the current index is kept.
                if (firstIndex >= 0 && firstIndex < list.getEventCount()) {
                    list.firstVisibleIndex = firstIndex;
                }
            }

            // Only sections marked by updateEvents get their adapter refreshed. The flag is then
            // cleared on every section, so the next restore skips sections that got no new events.
            if (list.initialized) {
                list.adapter.notifyDataSetChanged();
                list.adapter.refreshThumbnails();
            }

            list.initialized = false;
        }
    }

    public void restoreScrollPosition() {
        Map<String, Integer> state = activity.eventLoader.getListState();

        if (state.containsKey("EventExpandaleListView")) {
            int firstIndex = state.get("EventExpandaleListView").intValue();
            // The saved row is applied only if it is within the list's current row count.
            if (firstIndex >= 0 && firstIndex < activity.listView.getCount()) {
                activity.listView.setSelection(firstIndex);
            }
        }
    }

    /**
     * Releases every section's resources but leaves the sections in the map.
     */
    public void resetSections() {
        Iterator<EventList> it = sections.values().iterator();
        while (it.hasNext()) {
            EventList eventList = it.next();
            eventList.release();
        }
    }

    /**
     * The copy shares the same sections map object, so changes made through either manager show in
     * both; it gets its own new lock.
     */
    public EventSectionManager copy() {
        EventSectionManager newOne = new EventSectionManager(activity);
        newOne.sections = sections;
        return newOne;
    }
}
