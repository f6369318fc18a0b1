/*
 * Raw, untyped comparator over TimelineItem that gives ascending start order when passed to a
 * sort.
 */
package com.arcsoft.closeli.data;

import java.util.Comparator;

/**
 * Orders timeline items by start time and returns 0 for equal starts.
 */
public class StartTimeComparator implements Comparator {

	@Override
    public int compare(Object timelineItem, Object timelineItem2) {
		// Arguments of any other type throw ClassCastException.
		return compareByStart((TimelineItem)timelineItem, (TimelineItem)timelineItem2);
	}
	
	public int compareByStart(TimelineItem item1, TimelineItem item2) {
		// Unboxing matters here: == on two Long objects would compare references, not values.
		if( item1.getStartTime().longValue() == item2.getStartTime().longValue() )
			return 0;
		
		if( item1.getStartTime() > item2.getStartTime() )
			return 1;
		else
			return -1;
	}

}
