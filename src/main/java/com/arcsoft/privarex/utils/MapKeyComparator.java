package com.arcsoft.privarex.utils;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Raw comparator over maps. Values under the key must be of one comparable type, or compareTo
 * throws ClassCastException.
 */
class MapKeyComparator implements Comparator {

    private String sortKey;

    @Override
    public int compare(Object a, Object b) {
        return compareByKey((HashMap) a, (HashMap) b);
    }

    /**
     Constructor
     @param sortKey - key to sort on
     */
    public MapKeyComparator(String sortKey) {
        this.sortKey = sortKey;
    }

    /**
     Compare two hash maps by the values stored under the sort key
     @param a - hash map to compare
     @param b - hash map to compare
     @return comparison result of the two values; a map whose value is not comparable sorts after one whose value is
     */
    public int compareByKey(HashMap<?, ?> a, HashMap<?, ?> b) {
        Object first = a.get(sortKey);
        Object second = b.get(sortKey);

        // Missing or non-Comparable values sort last. Two such values compare equal.
        if (!isComparable(first)) {
            if (isComparable(second))
                return 1;
            return 0;
        }
        if (!isComparable(second)) {
            return -1;
        }

        Comparable firstc = (Comparable) first;

        return firstc.compareTo(second);
    }

    /**
     Check if a given item is comparable
     @param obj - item to check
     @return True if comparable, false if not
     */
    private boolean isComparable(Object obj) {
        if (obj == null) {
            return false;
        } else {
            if (obj instanceof Comparable) {
                return true;
            }
        }
        return false;
    }
}
