/*
 * Holds an SD card usage record: total size, free size and a writing flag.
 */
package com.arcsoft.fullrelayjni;

public class SDCardInfo 
{
	public static class SDCardUsage 
	{
		public long totalsize;
		public long freesize;
		public boolean iswriting;
	}
}
