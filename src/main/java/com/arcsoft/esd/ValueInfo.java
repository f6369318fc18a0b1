/*
 * Describes one schedule entry: its status, ids and type, name, start and end times, repeat
 * settings, and active time window.
 */
package com.arcsoft.esd;

public class ValueInfo {
	public boolean bStatus;
	public int iValueId;
	public int iScheduleType;
	public String sName;
	public String sStartTime;
	public String sEndTime;
	public int iRepeat;
	public int iRepeatType;
	public String sActiveStartTime;
	public String sActiveEndTime;
}
