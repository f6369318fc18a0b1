/*
 * Keeps one process-wide copy of a camera's timeline, built from two cloud fetches: event lists
 * from TimelineEventListTask and section lists from TimelineSectionListTask, both merged into a
 * single TimelineRoster. update, updateRanges, queryInTimeline and queryOutTimeline merge each
 * page as it arrives and notify listeners per page and per finished range. queryTimeline instead
 * runs both fetches together, collects their pages, and merges them on the main thread only after
 * both have finished. readyCount suppresses listener notifications while such a pair is in flight,
 * and queryGeneration lets cancelTasks and reset discard a pair's merge that arrives late. The
 * lookup methods scan the merged roster to find the event or section at, near, before or after a
 * time.
 */
package com.arcsoft.privarex.cloud;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.closeli.data.TimelineItem;
import com.arcsoft.privarex.data.TimelineRoster;
import com.arcsoft.coreapi.sdk.LecamCloudDef;
import com.arcsoft.coreapi.sdk.LecamCloudDef;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *
 * 管理时间轴数据，合并，提供查询
 **/
public class TimelineDataManager {
    /**
     * Created lazily by getInstance and dropped by release; both are synchronized on the class.
     */
    private static TimelineDataManager instance = null;

    public static String TAG = "TimelineDataManager";
    /**
     * ConcurrentLinkedQueue lets listeners be added or removed while a notify loop is iterating,
     * without a ConcurrentModificationException.
     */
    private ConcurrentLinkedQueue<TimelineListener> listeners;
    /**
     * Sent as the device id on every timeline request; it is an empty string until setDeviceId is
     * called.
     */
    private String deviceId;
    /**
     * Replaced wholesale by setTypeCounts and emptied by reset.
     */
    private Map<String, Integer> typeCounts = new HashMap<String, Integer>();
    /**
     * Number of fetches queryTimeline waits for: one event list and one section list.
     */
    private final int readyThreshold = 2;
    /**
     * Starts at the threshold so notifications are allowed before any queryTimeline call.
     * queryTimeline drops it to 0 and each finished fetch adds one, so it reaches 2 again only
     * after both fetches are done.
     */
    AtomicInteger readyCount = new AtomicInteger(readyThreshold);
    /**
     * Bumped by cancelTasks; a queryTimeline merge runs only if the value it captured at the start
     * still matches.
     */
    private final AtomicInteger queryGeneration = new AtomicInteger();
    /**
     * Bound to the main looper, so queryTimeline's merge and its onRangeUpdated run on the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Event fetch started by queryInTimeline; its callbacks merge pages only while the task is
     * still this field's value.
     */
    TimelineEventListTask inTimelineTask;
    /**
     * Section fetch started by queryOutTimeline; it follows the same identity rule as
     * inTimelineTask.
     */
    TimelineSectionListTask outTimelineTask;
    /**
     * Merged roster read by every lookup method; it is null until the first roster is merged, and
     * setData(null) sets it back to null.
     */
    TimelineRoster timelineData;

    private TimelineDataManager() {
        this.deviceId = "";
        this.listeners = new ConcurrentLinkedQueue<TimelineListener>();
    }

    /**
     * Builds the instance on the first call; after release, the next call builds a fresh instance
     * with an empty device id.
     */
    public synchronized static TimelineDataManager getInstance() {
        if (instance == null) {
            instance = new TimelineDataManager();
        }

        return instance;
    }

    /**
     * Resets the instance before dropping it, which cancels its tracked fetches and clears its
     * data.
     */
    public synchronized static void release() {
        if (instance != null) {
            instance.reset();
            instance = null;
        }
    }

    public void setDeviceId(String deviceId) {
        // Only a real change triggers reset, which cancels tracked fetches and drops the merged
        // data; passing the same id keeps both.
        if (this.deviceId == null || !this.deviceId.equals(deviceId)) {
            this.deviceId = deviceId;
            reset();
        }
    }

    public void addListener(TimelineListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TimelineListener listener) {
        listeners.remove(listener);
    }

    public TimelineRoster getTimelineData() {
        return timelineData;
    }

    /**
     * Returns a new item that starts at time and runs to the end of the first section containing
     * it. Example: a section starting at 1000 with duration 5000, and time 3000, gives start 3000
     * and duration 1000 + 5000 - 3000 = 3000. Returns null when there is no data or no section
     * contains the time.
     */
    public TimelineItem getPlayableSectionAt(long time) {
        if (timelineData != null && timelineData.sectionCount() > 0) {
            int n = timelineData.sectionCount();
            for (int i = 0; i < n; i++) {
                TimelineItem item = timelineData.getSection(i);
                if (item.containsTime(time)) {
                    return new TimelineItem(time, item.getStartTime() + item.getDuration() - time,
                            item.getSectionInfo(), item.getDeviceId());
                }
            }
        }
        return null;
    }

    /**
     * Returns the first containing section as stored, without clipping its start to time.
     */
    public TimelineItem findSectionAt(long time) {
        if (timelineData != null && timelineData.sectionCount() > 0) {
            int n = timelineData.sectionCount();
            for (int i = 0; i < n; i++) {
                TimelineItem item = timelineData.getSection(i);
                if (item.containsTime(time)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Uses the same clipping as getPlayableSectionAt, but over events, and the new item carries
     * the event info instead of the section info.
     */
    public TimelineItem getClippedSectionAt(long time) {
        if (timelineData != null && timelineData.eventCount() > 0) {
            int n = timelineData.eventCount();
            for (int i = 0; i < n; i++) {
                TimelineItem item = timelineData.getEvent(i);
                if (item.containsTime(time)) {
                    return new TimelineItem(time, item.getStartTime() + item.getDuration() - time,
                            item.getEventInfo(), item.getDeviceId());
                }
            }
        }
        return null;
    }

    /**
     * Scans events, not sections, and stops at the first one farther from time than its
     * predecessor, so it finds the nearest item only when the roster order makes distances fall
     * and then rise. On equal distances the later item wins, because only a strictly larger
     * distance stops the scan. Returns null when there are no events.
     */
    public TimelineItem findClosestSection(long time) {
        TimelineItem bestMatch = null;
        if (timelineData != null && timelineData.eventCount() > 0) {
            int n = timelineData.eventCount();
            long bestDistance = Long.MAX_VALUE;
            for (int i = 0; i < n; i++) {
                TimelineItem item = timelineData.getEvent(i);
                long dist = item.distanceTo(time);
                if (dist > bestDistance) {
                    // Bail for early termination.
                    return bestMatch;
                }
                bestMatch = item;
                bestDistance = dist;
            }
        }
        return bestMatch;
    }

    /**
     * Uses the same early-stopping nearest search as findClosestSection, but over sections.
     */
    public TimelineItem findClosestSectionOfData(long time) {
        TimelineItem bestMatch = null;
        if (timelineData != null && timelineData.sectionCount() > 0) {
            int n = timelineData.sectionCount();
            long bestDistance = Long.MAX_VALUE;
            for (int i = 0; i < n; i++) {
                TimelineItem item = timelineData.getSection(i);
                long dist = item.distanceTo(time);
                if (dist > bestDistance) {
                    // Bail for early termination.
                    return bestMatch;
                }
                bestMatch = item;
                bestDistance = dist;
            }
        }
        return bestMatch;
    }

    /**
     * Walks sections in roster order and stops at the first one that starts at or after time,
     * returning the nearest of the sections seen before it. For example, with starts 100, 200 and
     * 300 and time 250, the scan stops at 300 and returns 100 or 200, whichever distanceTo ranks
     * nearer under the same falling-distance stop.
     */
    public TimelineItem findSectionBeforeTime(long time) {
        TimelineItem bestMatch = null;
        if (timelineData != null && timelineData.sectionCount() > 0) {
            int n = timelineData.sectionCount();
            long bestDistance = Long.MAX_VALUE;
            for (int i = 0; i < n; i++) {
                TimelineItem item = timelineData.getSection(i);
                if (item.getStartTime() >= time) {
                    // Bail for early termination.
                    return bestMatch;
                }
                long dist = item.distanceTo(time);
                if (dist > bestDistance) {
                    // Bail for early termination.
                    return bestMatch;
                }
                bestMatch = item;
                bestDistance = dist;
            }
        }
        return bestMatch;
    }

    /**
     * Collects the distinct event types of every event containing time, in the order first seen;
     * the list is empty when there is no data or no match.
     */
    public List<String> getTypesAt(long time) {
        List<String> typeList = new ArrayList<String>();
        if (timelineData != null) {
            int n = timelineData.eventCount();
            for (int i = 0; i < n; i++) {
                TimelineItem item = timelineData.getEvent(i);
                if (item.containsTime(time)) {
                    String type = item.getEventInfo().szType;
                    if (!typeList.contains(type)) {
                        typeList.add(type);
                    }
                }
            }
        }
        return typeList;
    }

    /**
     * Returns the start of event 0 minus 30000, with the event's duration added first when its
     * lStatus is 4. For example, start 100000 and duration 20000 give 90000 with status 4 and
     * 70000 otherwise. Returns -1 when there are no events.
     */
    public long getFirstSectionStart() {
        long retval = - 1;
        if (timelineData != null && timelineData.eventCount() > 0) {
            TimelineItem section = timelineData.getEvent(0);
            retval = section.getStartTime() + 
                (section.getEventInfo().lStatus == 4 ? section.getDuration() : 0)
                - 30000;
            
        }
        return retval;
    }

    /**
     * Returns the end (start plus duration) of section 0, or -1 when there are no sections.
     */
    public long getLastSectionEnd() {
        long retval = -1;
        if (timelineData != null && timelineData.sectionCount() > 0) {
            TimelineItem section = timelineData.getSection(0);
            retval = section.getStartTime() + section.getDuration();
        }
        return retval;
    }

    public TimelineItem getFirstSection() {
        return timelineData != null && timelineData.sectionCount() > 0 ? timelineData.getSection(0) : null;
    }

    /**
     * Walks sections from the last index down to 0, so the list comes out in reverse roster order.
     * A section is kept when its end is after time, which includes one that began before time and
     * is still running.
     */
    public List<TimelineItem> getSectionsAfter(long time) {
        List<TimelineItem> list = new ArrayList<TimelineItem>();
        if (timelineData != null) {
            int n = timelineData.sectionCount();
            for (int i = n - 1; 0 <= i; i--) {
                TimelineItem section = timelineData.getSection(i);
                if (section.getStartTime() + section.getDuration() > time) {
                    list.add(section);
                }
            }
        }
        return list;
    }

    /**
     * True when nothing has been merged yet or the roster holds neither sections nor events.
     */
    public boolean isEmpty() {
        return timelineData == null || timelineData.sectionCount() + timelineData.eventCount() == 0;
    }

    /**
     * Page notifications are dropped, not queued, while readyCount is below the threshold, that
     * is, while a queryTimeline pair is still fetching.
     */
    private void notifyListeners(LecamCloudDef.OutTimeLineParam data, boolean isInTimelineData) {
        if (readyCount.get() >= readyThreshold)
        {
            for (TimelineListener listener : listeners)
            {
                if (isInTimelineData) {
                    listener.onInParamLoaded(data);
                } else {
                    listener.onOutParamLoaded(data);
                }
            }
        }
    }

    /**
     * Sent when a fetch finishes its whole range; it is suppressed under the same readyCount rule
     * as notifyListeners.
     */
    final void notifyRange(long startTime, long endTime, boolean isInTimelineData) {
        if (readyCount.get() >= readyThreshold)
        {
            for (TimelineListener listener : listeners)
            {
                if (isInTimelineData) {
                    listener.onInRangeStart(startTime, endTime);
                } else {
                    listener.onOutRangeStart(startTime, endTime);
                }
            }
        }
    }

    /**
     * Sent by queryTimeline's merge; by then readyCount is back at the threshold, so the check
     * passes.
     */
    private void notifyRangeUpdated(long startTime, long endTime)
    {
        if (readyCount.get() >= readyThreshold)
        {
            for (TimelineListener listener : listeners)
            {
                listener.onRangeUpdated(startTime, endTime);
            }
        }
    }

    /**
     * cancelTasks comes first so its generation bump stops a pending queryTimeline merge from
     * refilling the data after it is cleared.
     */
    public void reset()
    {
        cancelTasks();
        setData(null);
        typeCounts.clear();
    }

    public void update(long startTimeIn, long endTimeIn, int requestRowPerPage, boolean clearData, boolean availableThisDay)
    {
        // Clearing here, before the fetches start, makes their first merged page become the new
        // roster instead of joining the old one.
        if (clearData) {
            setData(null);
        }
        // Both fetches use the same range; each is skipped when availableThisDay is true or when
        // its previous task is still running.
        queryInTimeline(startTimeIn, endTimeIn, requestRowPerPage, availableThisDay);
        queryOutTimeline(startTimeIn, endTimeIn, requestRowPerPage, availableThisDay);
    }
    /**
     * Same as update, except that the event fetch and the section fetch each get their own range.
     */
    public void updateRanges(long startTimeIn, long endTimeIn, long startTimeOut, long endTimeOut, int requestRowPerPage, boolean clearData, boolean availableThisDay) {
        if (clearData) {
            setData(null);
        }
        queryInTimeline(startTimeIn, endTimeIn, requestRowPerPage, availableThisDay);
        queryOutTimeline(startTimeOut, endTimeOut, requestRowPerPage, availableThisDay);
    }
    /**
     * Runs one event fetch and one section fetch over the same range with a fixed page size of
     * 100, keeping their pages in local lists instead of merging them as they arrive. A call made
     * while an earlier pair is still fetching is ignored, because readyCount is then below the
     * threshold.
     */
    public void queryTimeline(long startTime, long endTime, boolean clearData) {
        if (readyCount.get() >= readyThreshold)
        {
            synchronized (readyCount)
            {
                // Dropping readyCount to 0 marks the pair as in flight and suppresses page and
                // range notifications from every other fetch until both have finished.
                readyCount.set(0);
            }
            if (clearData) {
                setData(null);
            }
            {
                final long llStartTime = startTime;
                final long llEndTime = endTime;
                // Captured so that a merge posted after cancelTasks or reset can tell it is stale.
                final int generation = queryGeneration.get();
                LecamCloudDef.InTimeLineParam requestParams = new LecamCloudDef.InTimeLineParam();
                requestParams.szDeviveID = deviceId;
                requestParams.llStartTime = llStartTime;
                requestParams.llEndTime = llEndTime;
                requestParams.ulChannelID = AppConfig.CHANNEL_ID;
                requestParams.llPageSize = 100;
                // list gathers event pages and list1 gathers section pages; both are read only
                // after both fetches report done.
                final ArrayList<TimelineRoster> list = new ArrayList<TimelineRoster>();
                final ArrayList<TimelineRoster> list1 = new ArrayList<TimelineRoster>();
                CameraInfo cameraInfo = CameraManager.getInstance().getCameraInfo(deviceId);
                // This task isn't stored in inTimelineTask, so cancelTasks doesn't cancel it; only
                // the generation check stops its results.
                new TimelineEventListTask(requestParams, cameraInfo, new TimelineEventListener() {
                    @Override
                    public void onEventsReceived(
                        TimelineEventListTask task, LecamCloudDef.OutTimeLineParam data) {
                        list.add(new TimelineRoster(data));
                    }
                    @Override
                    public void onEventListDone(TimelineEventListTask task) {
                        synchronized (readyCount)
                        {
                            // Only the second finisher reaches the threshold, so only one merge
                            // runs for each query.
                            if (readyCount.incrementAndGet() >= readyThreshold)
                            {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // cancelTasks or reset ran after this query started, so
                                        // its pages are discarded.
                                        if (generation != queryGeneration.get()) {
                                            return;
                                        }
                                        // Events are replaced only when pages arrived; with no
                                        // pages, the existing events are kept.
                                        if (list.size() > 0)
                                        {
                                            if (timelineData != null) {
                                                timelineData.clearEvents();
                                            }
                                            for (TimelineRoster roster : list) {
                                                mergeData(roster, true);
                                            }
                                        }
                                        if (list1.size() > 0)
                                        {
                                            if (timelineData != null) {
                                                timelineData.clearSections();
                                            }
                                            for (TimelineRoster roster : list1) {
                                                mergeData(roster, false);
                                            }
                                        }
                                        // Sent even when both lists were empty.
                                        notifyRangeUpdated(llStartTime, llEndTime);
                                    }
                                });
                            }
                        }
                    }
                }).execute();
                cameraInfo = CameraManager.getInstance().getCameraInfo(deviceId);
                new TimelineSectionListTask(requestParams, cameraInfo, new TimelineSectionListener() {
                    @Override
                    public void onSectionsReceived(
                        TimelineSectionListTask task, LecamCloudDef.OutTimeLineParam data) {
                        list1.add(new TimelineRoster(data));
                    }
                    @Override
                    public void onFetchDone(TimelineSectionListTask task) {
                        synchronized (readyCount)
                        {
                            // The merge posted here is identical to the one in the event fetch's
                            // callback, so it doesn't matter which fetch finishes last.
                            if (readyCount.incrementAndGet() >= readyThreshold)
                            {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (generation != queryGeneration.get()) {
                                            return;
                                        }
                                        if (list.size() > 0)
                                        {
                                            if (timelineData != null) {
                                                timelineData.clearEvents();
                                            }
                                            for (TimelineRoster roster : list) {
                                                mergeData(roster, true);
                                            }
                                        }
                                        if (list1.size() > 0)
                                        {
                                            if (timelineData != null) {
                                                timelineData.clearSections();
                                            }
                                            for (TimelineRoster roster : list1) {
                                                mergeData(roster, false);
                                            }
                                        }
                                        notifyRangeUpdated(llStartTime, llEndTime);
                                    }
                                });
                            }
                        }
                    }
                }).execute();
            }
        }
    }
    /**
     * Fetches events for the range and merges each page into the roster as it arrives, notifying
     * listeners per page and once the range is done. Returns without fetching when
     * availableThisDay is true, or when the previous event fetch is still running; in that case
     * this range is not requested at all.
     */
    public void queryInTimeline(long startTime, long endTime, int requestRowPerPage, boolean availableThisDay)
    {
        if (availableThisDay)
        {
            return;
        }
        LecamCloudDef.InTimeLineParam requestParams = new LecamCloudDef.InTimeLineParam();
        requestParams.szDeviveID = deviceId;
        requestParams.llStartTime = startTime;
        requestParams.llEndTime = endTime;
        requestParams.ulChannelID = AppConfig.CHANNEL_ID;
        requestParams.llPageSize = 100;
        // A finished task is dropped so that a new one can take its place.
        if (null != inTimelineTask) {
            if (inTimelineTask.isRunning()) {
                return;
            } else {
                inTimelineTask = null;
            }
        }
        long llStartTime = startTime;
        long llEndTime = endTime;
        CameraInfo cameraInfo = CameraManager.getInstance().getCameraInfo(deviceId);
        inTimelineTask =
                new TimelineEventListTask(requestParams, cameraInfo, new TimelineEventListener() {
                    @Override
                    public void onEventsReceived(TimelineEventListTask task, LecamCloudDef.OutTimeLineParam data) {
                        // Pages from a task that cancelTasks has cleared or a newer task has
                        // replaced are not merged, but listeners still receive them.
                        if (task == inTimelineTask){
                            mergeData(new TimelineRoster(data), true);
                        }
                        notifyListeners(data, true);
                    }

                    @Override
                    public void onEventListDone(TimelineEventListTask task) {
                        notifyRange(llStartTime, llEndTime, true);
                    }
                }, requestRowPerPage);
        inTimelineTask.execute();
    }
    /**
     * Section counterpart of queryInTimeline, tracked by outTimelineTask and reported through the
     * Out callbacks.
     */
    public void queryOutTimeline(long startTime, long endTime, int requestRowPerPage, boolean availableThisDay) {
        if (availableThisDay)
        {
            return;
        }
        final LecamCloudDef.InTimeLineParam requestParams = new LecamCloudDef.InTimeLineParam();
        requestParams.szDeviveID = deviceId;
        requestParams.llStartTime = startTime;
        requestParams.llEndTime = endTime;
        requestParams.ulChannelID = AppConfig.CHANNEL_ID;
        requestParams.llPageSize = 100;
        if (null != outTimelineTask) {
            if (outTimelineTask.isRunning()) {
                return;
            } else {
                outTimelineTask = null;
            }
        }
        long llStartTime = startTime;
        long llEndTime = endTime;
        CameraInfo cameraInfo = CameraManager.getInstance().getCameraInfo(deviceId);
        outTimelineTask =
                new TimelineSectionListTask(requestParams, cameraInfo, new TimelineSectionListener() {
                    @Override
                    public void onSectionsReceived(TimelineSectionListTask task, LecamCloudDef.OutTimeLineParam data) {
                        if (task == outTimelineTask) {
                            mergeData(new TimelineRoster(data), false);
                        }
                        notifyListeners(data, false);
                    }
                    @Override
                    public void onFetchDone(TimelineSectionListTask task) {
                        notifyRange(llStartTime, llEndTime, false);
                    }
                }, requestRowPerPage);
        outTimelineTask.execute();
    }


    /**
     * clearAll is applied to the old roster object itself, which getTimelineData may have handed
     * out to callers, before the field is replaced.
     */
    private void setData(TimelineRoster roster) {
        if (timelineData != null) {
            timelineData.clearAll();
        }
        timelineData = roster;
    }

    /**
     * The first roster is adopted as the store itself; later ones are merged into it as events or
     * sections according to isEvent. A null roster is ignored.
     */
    private void mergeData(TimelineRoster roster, boolean isEvent) {
        if (null != roster) {
            if (null == timelineData) {
                timelineData = roster;
            } else {
                timelineData.mergeRoster(roster, isEvent);
            }
        }
    }

    /**
     * Stores the given map itself, so reset's clear() also empties the caller's map.
     */
    public void setTypeCounts(Map<String, Integer> counts)
    {
        typeCounts = counts;
    }

    public Map<String, Integer> getTypeCounts()
    {
        return typeCounts;
    }

    /**
     * Bumping the generation first makes any queryTimeline merge still queued on the main thread
     * skip itself. Nulling the fields makes late callbacks of the cancelled tasks fail the task
     * identity check and lets the next query start a new task.
     */
    public void cancelTasks() {
        queryGeneration.incrementAndGet();
        if (null != inTimelineTask) {
            inTimelineTask.cancel(true);
            inTimelineTask = null;
        }
        if (null != outTimelineTask) {
            outTimelineTask.cancel(true);
            outTimelineTask = null;
        }
    }
}
