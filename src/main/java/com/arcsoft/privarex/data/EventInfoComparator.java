/*
 * Orders cloud event records newest first by their start time; compare casts both arguments to
 * event info.
 */
package com.arcsoft.privarex.data;

import com.arcsoft.coreapi.sdk.LecamCloudDef;

import java.util.Comparator;

public class EventInfoComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareEvents((LecamCloudDef.EventInfo) lhs, (LecamCloudDef.EventInfo) rhs);
    }

    public int compareEvents(LecamCloudDef.EventInfo e1, LecamCloudDef.EventInfo e2) {
        if (e1.llStartTime == e2.llStartTime) return 0;

        // Comparing rather than subtracting keeps long start times from overflowing the int
        // result; for starts 200 and 100 this returns -1, putting 200 first.
        return (e1.llStartTime > e2.llStartTime) ? -1 : 1;
    }
}
