/*
 * Orders timeline items newest first by the start time of their event info. It returns -1 when the
 * left item starts later, and items with equal start times compare as 0.
 */
package com.arcsoft.privarex.data;

import com.arcsoft.closeli.data.TimelineItem;
import java.util.Comparator;

public class TimelineRecordComparator implements Comparator{
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareRecords((TimelineItem)lhs, (TimelineItem)rhs);
    }

    public int compareRecords(TimelineItem r1, TimelineItem r2) {
        long lTime1 = r1.getEventInfo().llStartTime;
        long lTime2 = r2.getEventInfo().llStartTime;
        if (lTime1 == lTime2) return 0;
        return (lTime1 > lTime2) ? -1 : 1;
    }
}
