/*
 * Plain holder of one recorded file's fields as a storage reports them, filled field by field and
 * copied into a recording row later. All fields are public and unchecked, so any of them may be
 * null or zero.
 */
package com.arcsoft.engine.data;

/**
 * One recorded file as reported by a storage (camera, NAS or the cloud), before it is saved as a
 * record video row.
 */
public class RecordData {
	public String itemId;
	public String name;
	public String macId;
	public String macName;
	public String nasId;
	public String nasName;
	public String deviceId;
	public String cameraModel;
	public String originPath;
	public String helpPath;
	public String thumbPath;
	public String thumbnailUrl;
	public String downloadUrl;
	public String fileKey;
	public String fileFormat;
	public String fileTime;
	/**
	 * startTime is kept as text while endTime and createTime are numbers, so comparing them means
	 * converting one side.
	 */
	public String startTime;
	public long endTime;
	public long createTime;
	public long fileSize;
	public int fileType;
	public int duration;
	public int mode;
	public int version;
	public int storageType;
	public String ownerId;
	public String timeZone;
	public String timeZoneId;
	public String eventTag;
	public String sourceName;
	public String providerName;
	public String serviceName;
	public String displayName;
}
