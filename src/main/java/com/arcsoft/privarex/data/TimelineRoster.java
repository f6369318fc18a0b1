/*
 * Keeps two lists of timeline items, events and sections, built from a cloud timeline reply and
 * grown by merging later replies into them. The merge methods compare the incoming batch's first
 * start and last end with the existing list's last start and first end. From that they decide
 * whether to append the batch, insert it in the middle or put it at the front. indexOfRecord
 * matches items by key to drop or replace duplicates, and insertionIndex finds the middle
 * position. Only the merge methods lock a list, each on the list it changes.
 */
package com.arcsoft.privarex.data;

import com.arcsoft.closeli.data.TimelineItem;
import com.arcsoft.privarex.Logger;
import com.arcsoft.coreapi.sdk.LecamCloudDef;

import java.util.ArrayList;
import java.util.List;

public class TimelineRoster {

    protected List<TimelineItem> mEvents = null;
    protected List<TimelineItem> mSections = null;

    public TimelineRoster() {
        mEvents = new ArrayList<TimelineItem>();
        mSections = new ArrayList<TimelineItem>();
    }

    public TimelineRoster(LecamCloudDef.OutTimeLineParam param) {
        mEvents = new ArrayList<TimelineItem>();
        mSections = new ArrayList<TimelineItem>();

        // Events whose start is before their end are kept. An event with end 0 is still recording
        // and gets an end time below, written into the caller's EventInfo object. Any other event
        // is dropped.
        if (param.eventInfo != null) {
            for (int i = 0; i < param.eventInfo.length; i++) {
                LecamCloudDef.EventInfo info = param.eventInfo[i];
                if (info.llStartTime < info.llEndTime) {
                    mEvents.add(new TimelineItem(info, param.szDownloadServer));
                } else if (info.llEndTime == 0) {
                    // 处理处于录像中的事件，用当前时间减30s给录像结束时间.
                    info.llEndTime = System.currentTimeMillis() - 30 * 1000;
                    mEvents.add(new TimelineItem(info, param.szDownloadServer));
                }
            }
        }

        if (param.sectionInfo != null) {
            for (int i = 0; i < param.sectionInfo.length; i++) {
                LecamCloudDef.SectionInfo info = param.sectionInfo[i];
                // Sections are kept only when start is before end; they have no open-ended case.
                if (info.llStartTime < info.llEndTime) {
                    mSections.add(new TimelineItem(info, param.szDownloadServer));
                }
            }
        }

        Logger.error("ObjectsRoster", "ObjectsRoster init size : " + mEvents.size());
    }
    
    /**
     * Start time of the last item in the list, or Long.MAX_VALUE when the list is empty; the merge
     * methods compare the incoming batch against this.
     */
    private long lastEventStart() {
        long time = Long.MAX_VALUE;
        int iEventCount = mEvents.size();
        if (iEventCount > 0) {
            TimelineItem event = mEvents.get(iEventCount - 1);
            time = event.getStartTime();
        }
        return time;
    }

    /**
     * End of the first item in the list, that is its start plus duration, or Long.MAX_VALUE when
     * the list is empty.
     */
    private long firstEventEnd() {
        long time = Long.MAX_VALUE;
        if (mEvents.size() > 0) {
            TimelineItem event = mEvents.get(0);
            time = event.getStartTime() + event.getDuration();
        }
        return time;
    }

    /**
     * Section versions of the two event bounds above, also giving Long.MAX_VALUE for an empty
     * list.
     */
    private long lastSectionStart() {
        long time = Long.MAX_VALUE;
        int iSectionCount = mSections.size();
        if (iSectionCount > 0) {
            TimelineItem section = mSections.get(iSectionCount - 1);
            time = section.getStartTime();
        }
        return time;
    }

    private long firstSectionEnd() {
        long time = Long.MAX_VALUE;
        if (mSections.size() > 0) {
            TimelineItem section = mSections.get(0);
            time = section.getStartTime() + section.getDuration();
        }
        return time;
    }

    /**
     * Chooses the list by isEventRecord and scans it for the first item whose key equals the
     * record's key. It returns that item's position, or -1 when the record is absent or null.
     */
    public int indexOfRecord(TimelineItem record) {
        if (record == null) return -1;

        if (record.isEventRecord()) {
            if (mEvents == null) return -1;

            for (TimelineItem o : mEvents) {
                if (record.getKey().equals(o.getKey())) {
                    return mEvents.indexOf(o);
                }
            }
        } else {
            if (mSections == null) return -1;

            for (TimelineItem o : mSections) {
                if (record.getKey().equals(o.getKey())) {
                    return mSections.indexOf(o);
                }
            }
        }

        return -1;
    }

    /**
     * Returns one past the last position whose item starts after the record ends, or -1 when no
     * item does. For example, with starts 300, 200 and 100, a record from 150 lasting 10 ends at
     * 160. 160 is below 300 and 200 but not below 100, so the result is 2, placing it between 200
     * and 100.
     */
    public int insertionIndex(TimelineItem record) {
        int index = -1;
        if (record == null) return index;

        if (record.isEventRecord()) {
            if (mEvents == null) return index;

            int iCount = mEvents.size();
            for (int i = 0; i < iCount; i++) {
                if ((record.getStartTime() + record.getDuration())
                        < (mEvents.get(i).getStartTime())) {
                    index = i + 1;
                }
            }
        } else {
            if (mSections == null) return index;

            int iCount = mSections.size();
            for (int i = 0; i < iCount; i++) {
                if ((record.getStartTime() + record.getDuration())
                        < (mSections.get(i).getStartTime())) {
                    index = i + 1;
                }
            }
        }
        return index;
    }

    public boolean mergeRoster(TimelineRoster roster, boolean isEvents) {
        if (isEvents) {
            return mergeEvents(roster);
        } else {
            return mergeSections(roster);
        }
    }

    /**
     * Returns false when the roster is null or has no events, and also when an exception is caught
     * inside.
     */
    public boolean mergeEvents(TimelineRoster roster) {
        boolean bRet = false;
        synchronized (mEvents) {
            int len = 0;
            long currentStartTime, currentEndTime,
                    startRecordTime, endRecordTime;
            if (roster != null && (len = roster.mEvents.size()) != 0) {
                try {
                    Logger.info("ObjectsRoster", "ObjectsRoster add event size : " + roster.mEvents.size());
                    // With an empty existing list both bounds are Long.MAX_VALUE, so a batch with
                    // a normal start time takes the final branch and is appended whole.
                    currentStartTime = lastEventStart();
                    currentEndTime = firstEventEnd();
                    TimelineItem startRecord = roster.getEvent(0);
                    TimelineItem endRecord = roster.getEvent(len - 1);
                    startRecordTime = startRecord.getStartTime();
                    endRecordTime = endRecord.getStartTime() + endRecord.getDuration();
                    Logger.info("ObjectsRoster", "ObjectsRoster add event currentStartTime : " + currentStartTime + " currentEndTime : " + currentEndTime);
                    Logger.info("ObjectsRoster", "ObjectsRoster add event first record time : " + startRecordTime + " end record time : " + endRecordTime);
                    // Here the batch starts no earlier than the list's last item and ends no
                    // earlier than the first item's end. The loop walks the batch backwards,
                    // replacing items whose key already exists and pushing others to the front, so
                    // new items end up at the front in batch order. This branch reports false even
                    // when items were added.
                    if (startRecordTime >= currentStartTime) {
                        if (endRecordTime >= currentEndTime) {
                            for (int i = len - 1; i >= 0; i--) {
                                TimelineItem newRecord = roster.getEvent(i);
                                int oldIndex = indexOfRecord(newRecord);
                                if (oldIndex >= 0) {
                                    mEvents.set(oldIndex, newRecord);
                                } else {
                                    mEvents.add(0, newRecord);
                                }
                            }
                            bRet = false;
                        } else {
                            // Here the batch starts at or after the last item but ends before the
                            // first item's end. The whole batch is inserted where insertionIndex
                            // places its first item, appended when that equals the list size, and
                            // put at the front when it is -1.
                            int insertIndex = insertionIndex(startRecord);
                            if (insertIndex >= 0 && insertIndex < mEvents.size()) {
                                bRet = mEvents.addAll(insertIndex, roster.mEvents);
                            } else if (insertIndex == mEvents.size()) {
                                bRet = mEvents.addAll(roster.mEvents);
                            } else {
                                bRet = mEvents.addAll(0, roster.mEvents);
                            }
                        }
                    } else {
                        // The batch starts before the list's last item, so it is appended, leaving
                        // out its first item when an item with the same key is already present.
                        int pos = indexOfRecord(startRecord);
                        if (pos >= 0) {  //两条录像数据间含有相同录像，过滤一下
                            bRet = mEvents.addAll(roster.mEvents.subList(1, len));
                        } else {
                            bRet = mEvents.addAll(roster.mEvents);
                        }
                        Logger.info("ObjectsRoster", "ObjectsRoster add event end pos : " + pos);
                    }
                } catch (Exception e) {

                }
            }
        }
        return bRet;
    }

    public boolean mergeSections(TimelineRoster roster) {
        boolean bRet = false;
        synchronized (mSections) {
            // A null or empty roster returns false before any change.
            if (roster == null || roster.mSections.size() == 0) return bRet;
            try {
            	int insertIndex = -1;
                int pos = -1;
                int len = roster.mSections.size();
                Logger.info("ObjectsRoster", "ObjectsRoster add section size : " + roster.mSections.size());
                long currentStartTime = lastSectionStart();
                long currentEndTime = firstSectionEnd();
                TimelineItem startRecord = roster.getSection(0);
                TimelineItem endRecord = roster.getSection(len - 1);
                long startRecordTime = startRecord.getStartTime();
                long endRecordTime = endRecord.getStartTime() + endRecord.getDuration();

                Logger.info("ObjectsRoster", "ObjectsRoster add section currentStartTime : " + currentStartTime + " currentEndTime : " + currentEndTime);
                Logger.info("ObjectsRoster", "ObjectsRoster add section first record time : " + startRecordTime + " end record time : " + endRecordTime);
                // The tests run in a different order than for events. A batch starting before the
                // last section is appended, and one ending before the first section's end is
                // inserted by insertionIndex; otherwise it goes to the front. With an empty list
                // both bounds are Long.MAX_VALUE, so the batch is appended.
                if (startRecordTime < currentStartTime) {
                    pos = indexOfRecord(startRecord);
                    if (pos >=0) {  //两条录像数据间含有相同录像，过滤一下
                        bRet = mSections.addAll(roster.mSections.subList(1, len));
                    } else {
                        bRet = mSections.addAll(roster.mSections);
                    }
                    Logger.info("ObjectsRoster", "ObjectsRoster add section end pos : " + pos);
                } else if (endRecordTime < currentEndTime){
                    insertIndex = insertionIndex(startRecord);
                    if (insertIndex >= 0 && insertIndex < mSections.size()) {
                        bRet = mSections.addAll(insertIndex, roster.mSections);
                    } else if (insertIndex == mSections.size()) {
                        bRet = mSections.addAll(roster.mSections);
                    } else {
                        bRet = mSections.addAll(0, roster.mSections);
                    }
                } else {
                    // When the batch's last item is already present by key, that position is
                    // overwritten with it and the rest of the batch goes in front. With a one-item
                    // batch the sublist is empty, so addAll returns false.
                    pos = indexOfRecord(endRecord);
                    if (pos >= 0) {  //两条录像数据间含有相同录像，过滤一下
                        mSections.set(pos, endRecord);
                        bRet = mSections.addAll(0, roster.mSections.subList(0, len - 1));
                    } else {
                        bRet = mSections.addAll(0, roster.mSections);
                    }
                    Logger.info("ObjectsRoster", "ObjectsRoster add section first pos : " + pos);
                }
            } catch (Exception e) {

            }
        }
        return bRet;
    }

    /**
     * Returns null instead of throwing when pos is out of range; mergeEvents reads the incoming
     * roster through this.
     */
    public TimelineItem getEvent(int pos) {
        TimelineItem event = null;
        try {
            event = mEvents.get(pos);
        } catch (IndexOutOfBoundsException e) {

        }
        return event;
    }

    public TimelineItem getSection(int pos) {
        TimelineItem section = null;
        try {
            section = mSections.get(pos);
        } catch (IndexOutOfBoundsException e) {

        }
        return section;
    }

    public void clearAll() {
        try {
            mEvents.clear();
            mSections.clear();
        } catch (Exception e) {

        }
    }

    public void clearSections() {
        try {
            if (mSections != null) {
                mSections.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearEvents() {
        try {
            if (mEvents != null) {
                mEvents.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int eventCount() {
        return (mEvents != null) ? mEvents.size() : 0;
    }

    public int sectionCount() {
        return (mSections != null) ? mSections.size() : 0;
    }
}
