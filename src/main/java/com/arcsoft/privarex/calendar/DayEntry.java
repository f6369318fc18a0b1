/*
 * Holds a string key, an integer index and a count, each with a plain getter and setter and no
 * checks.
 */
package com.arcsoft.privarex.calendar;

public class DayEntry {
	private String key;
	private int index;
	private int count;
	
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
