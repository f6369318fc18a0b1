/*
 * Status, a jniDataID defaulting to -1, and an ActivityInfo array.
 */
package com.arcsoft.esd;

public class Ret_GetActivityList
{
	public int		ret				= 0;
	public int		jniDataID		= -1;
	public ActivityInfo[]	activityList	= null;
}
