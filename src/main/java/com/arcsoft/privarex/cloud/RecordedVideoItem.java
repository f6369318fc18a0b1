/*
 * Public fields with no methods or checks; callers fill and read them directly, so unset strings
 * stay null and numbers stay 0. Times are longs and duration is a string.
 */
package com.arcsoft.privarex.cloud;

/**
 * One cloud recording as listed by the server.
 */
public class RecordedVideoItem {
	public String itemId;
	public String name;
	public String fileName;
	public String fileId;
	public String fileKey;
	public String fileFormat;
	public int fileType;
	public long fileTime;
	public int status;
	public int uploadStatus;
	public long size;
	public String downloadServer;
	public String downloadUrl;
	public String thumbnailUrl;
	public String thumbnailSize;
	public String path;
	public long createTime;
	public long startTime;
	public long endTime;
	public String duration;
	public String comment;
	public String deviceId;
	public String eventTag;
	public int version;
}
