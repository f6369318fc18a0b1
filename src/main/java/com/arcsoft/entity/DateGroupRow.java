/*
 * Read-only view of a date group: its name and its count.
 */
package com.arcsoft.entity;

public interface  DateGroupRow {
    String getName();
    int getCount();
}
