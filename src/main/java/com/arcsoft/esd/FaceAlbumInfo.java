/*
 * Notification switch, schedule time string and long timestamp; defaults are false, null and 0.
 */
package com.arcsoft.esd;

public class FaceAlbumInfo {
	public boolean	bNotifySwitch;
	public String	sScheduleTime;
	public long		lTimestamp;
	
	public FaceAlbumInfo()
	{
		bNotifySwitch = false;
		sScheduleTime = null;
		lTimestamp = 0;
	}
}
