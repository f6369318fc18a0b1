/*
 * Holds one recordvideo row plus fields set only for cloud clips and the player. Several getters
 * are aliases that expose one field under other names. A few derive values: the int id comes back
 * as text, as a long, and as download and thumbnail keys. The title and source fall back to the
 * record's name and camera.
 */
package com.arcsoft.homelink.entity;

/**
 * A recorded or cloud video clip as listed from the record database (one row of recordvideo) or
 * built for a cloud clip group.
 */
public class RecordVideoInfo {
	/**
	 * Kept as int, but read back as text by getId and as long by getRecordId, getDownloadId and
	 * getThumbSave, which all return the same number.
	 */
	private int id;
	private String name;
	private String macId;
	private String macName;
	private String nasId;
	private String nasName;
	private long duration;
	private long fileSize;
	private String originPath;
	private long startTime;
	private String helpPath;
	private String thumbPath;
	private int mode;
	private long itemId;
	private int version;
	private String timeZone;
	/**
	 * timeZone and timeZoneOffset are kept in step only by setTimeZone(double);
	 * setTimeZone(String) leaves the offset at its old value, 0 by default.
	 */
	private double timeZoneOffset;
	private int fileType;
	private String nameFirstSpell;
	private String nameFullSpell;
	private String dateName;
	private String timeZoneId;
	private long fileTime;
	private String filePath;
	private String thumbnailUrl;
	private String groupFid;
	private long groupId;
	private String sourceId;
	private int sourceType;
	private int percent;
	private int state;
	private int recordType;
	private String provider;
	private String title;
	/**
	 * Starts as a copy of helpPath; whichever of setHelpPath or setDownloadServer runs last
	 * decides it.
	 */
	private String downloadServer;

	public String getId() {
		// E.g. id 42 gives "42"; an unset id gives "0".
		return String.valueOf(id);
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMacId() {
		return macId;
	}

	public void setMacId(String macId) {
		this.macId = macId;
	}

	public void setMacName(String macName) {
		this.macName = macName;
	}

	public String getNasId() {
		return nasId;
	}

	public void setNasId(String nasId) {
		this.nasId = nasId;
	}

	public void setNasName(String nasName) {
		this.nasName = nasName;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getOriginPath() {
		return originPath;
	}

	public void setOriginPath(String originPath) {
		this.originPath = originPath;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/** The helppath column holds the cloud server the clip is served from. */
	public void setHelpPath(String helpPath) {
		this.helpPath = helpPath;
		// A later setDownloadServer replaces this copy again.
		this.downloadServer = helpPath;
	}

	public String getThumbPath() {
		return thumbPath;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public long getItemId() {
		return itemId;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public double getTimeZoneOffset() {
		return timeZoneOffset;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public void setNameFirstSpell(String nameFirstSpell) {
		this.nameFirstSpell = nameFirstSpell;
	}

	public void setNameFullSpell(String nameFullSpell) {
		this.nameFullSpell = nameFullSpell;
	}

	public void setDateName(String dateName) {
		this.dateName = dateName;
	}

	public void setTimeZoneId(String timeZoneId) {
		this.timeZoneId = timeZoneId;
	}

	public void setFileTime(long fileTime) {
		this.fileTime = fileTime;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public void setGroupFid(String groupFid) {
		this.groupFid = groupFid;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	/** The camera the clip comes from: the one the player's clip list set, else the record's camera. */
	public String getSourceId() {
		return sourceId != null ? sourceId : macId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getRecordType() {
		return recordType;
	}

	public void setRecordType(int recordType) {
		this.recordType = recordType;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	/** The title the player was given, else the record's name. */
	public String getTitle() {
		return title != null ? title : name;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDownloadServer() {
		return downloadServer;
	}

	public void setDownloadServer(String downloadServer) {
		this.downloadServer = downloadServer;
	}

	/** The timezone column holds the zone's offset in hours. */
	public void setTimeZone(double offset) {
		this.timeZoneOffset = offset;
		// E.g. 8 gives offset 8.0 and text "8.0", and -5.5 gives "-5.5"; the text always shows a
		// decimal point.
		this.timeZone = String.valueOf(offset);
	}

	/** The cloud file id is the item id; null when none is set. */
	public String getFileId() {
		// E.g. item id 123 gives "123"; 0, the unset value, gives null, so an item id of 0 cannot
		// be told apart from none.
		return itemId == 0 ? null : String.valueOf(itemId);
	}

	public long getRecordId() {
		return id;
	}

	/** Download key of the clip: its record id. */
	public long getDownloadId() {
		return id;
	}

	/** Cache key of the saved thumbnail: the record id. */
	public long getThumbSave() {
		return id;
	}

	/**
	 * getDeviceId and getSrc both return macId, while getSourceId may return another camera.
	 */
	public String getDeviceId() {
		return macId;
	}

	public String getSrc() {
		return macId;
	}

	public String getCameraName() {
		return macName;
	}

	/**
	 * The position shown is the NAS name.
	 */
	public String getPosition() {
		return nasName;
	}

	public String getPath() {
		return originPath;
	}

	public String getFileName() {
		return name;
	}

	/**
	 * Same value as getDownloadServer.
	 */
	public String getServerUrl() {
		return downloadServer;
	}

	/**
	 * The file URL is the filePath field; getPath gives originPath instead.
	 */
	public String getFileUrl() {
		return filePath;
	}

	public String getThumbUrl() {
		return thumbnailUrl;
	}

	/**
	 * The storage type is the sourceType set for a clip, 0 when never set.
	 */
	public int getStorageType() {
		return sourceType;
	}

	public int getStatus() {
		return state;
	}

	public int getRecordMode() {
		return mode;
	}

	/**
	 * The timestamp is startTime, in whatever unit the row stored it.
	 */
	public long getTimestamp() {
		return startTime;
	}

	/**
	 * The parent id is groupId, 0 when the clip was never put in a group.
	 */
	public long getParentId() {
		return groupId;
	}
}
