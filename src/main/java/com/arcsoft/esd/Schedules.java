/*
 * Holds an on/off status and a list of ValueInfo schedule entries.
 */
package com.arcsoft.esd;

public class Schedules {
	public boolean bStatus;
	public ValueInfo[] valueList;
}
