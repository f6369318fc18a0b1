package com.arcsoft.homelink.database;

@Table(name = "eventvideo")
public class EventVideoEntry extends BaseEntry {
	public static final Schema SCHEMA = new Schema(EventVideoEntry.class);
	
	@Column(name="account", indexed=true)
	public String account;
	
	@Column(name="did", indexed=true)
	public String did;
	
	/**
	 * Stored as an int here, while EventVideoInserter reads it with getString, so the provider
	 * column must accept that value.
	 */
	@Column(name="downloadserver")
	public int downloadserver;
	
	@Column(name="duration")
	public int duration;
	
	@Column(name="endtime")
	public long endtime;
	
	@Column(name="eventid", indexed=true)
	public String eventid;
	
	@Column(name="name")	
	public String name;
		
	@Column(name="starttime")	
	public long starttime;
		
	@Column(name="thumbpath", indexed=true)	
	public String thumbpath;
		
	@Column(name="timestamp", indexed=true)	
	public long timestamp;
		
	@Column(name="type")	
	public String type;
	
	/**
	 * String keys for queries and ContentValues; keep them in step with the annotations above.
	 */
	public static final class Columns {		
		public static final String ACCOUNT = "account";		
		public static final String DEV_ID = "did";		
		public static final String DOWNLOAD_SERVER = "downloadserver";		
		public static final String DURATION = "duration";		
		public static final String ENDTIME = "endtime";		
		public static final String EVENTID = "eventid";		
		public static final String NAME = "name";		
		public static final String STARTTIME = "starttime";		
		public static final String THUMBPATH = "thumbpath";		
		public static final String TIMESTAMP = "timestamp";		
		public static final String TYPE = "type";
	}
}
