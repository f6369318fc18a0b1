/*
 * Defines plain public data holders for timeline queries. There is an input parameter object and
 * an output object carrying event and section arrays plus a boolean flag. Each event record holds
 * its own array of thumbnail entries. Every field is public and mutable.
 */
package com.arcsoft.fullrelayjni;

public class TimelineDef 
{
	public static class ThumbnailInfo
	{
		public String szFileId;
		public String szSize;
		public String szThumbnailID;
	}

	public static class EventInfo
	{
		public String szEventId;
		public long   llStartTime;
		public long   llEndTime;
		public int    lStatus;
		public String szCKey;
		public String szTag;
		public String szType;
		public String szName;
		public String szPersonId;
		public String szDownloadServer;
		public ThumbnailInfo[] thumbnailInfo;
	}
	
	public static class SectionInfo
	{
		public String szSectionId;
		public long   llStartTime;
		public long   llEndTime;
	}
	
	public static class InTimeLineParam 
	{
		public String pszTitle;
		public String szDeviveID;  
		public long ulChannelID; 
		public long llPageSize;
		public long ulLastID;
		
		public int   nSynchronized;
		public boolean https;
		public long llStartTime;
		public long llEndTime;
		public long llLastTime;
		
		/**
		 * Start, end and last times default to -1, and page size and nSynchronized to 0.
		 * ulChannelID and ulLastID keep Java's default 0 and the strings stay null.
		 */
		public InTimeLineParam()
		{
			llPageSize = 0;
			nSynchronized = 0;
			https = false;
			llStartTime = -1;
			llEndTime = -1;
			llLastTime = -1;
		}
	}
	
	public static class OutTimeLineParam 
	{
		public String szDeviveID;
		public String szDownloadServer;
		public long llStartTime;
		public long llEndTime;
		public long llPageSize;
		public EventInfo[] eventInfo; 
		public SectionInfo[] sectionInfo;
		public boolean bHasMore;
	}
}
