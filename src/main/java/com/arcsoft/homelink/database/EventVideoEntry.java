/*
 * Describes one row of the eventvideo table: each annotated public field maps to a column, and
 * SCHEMA is built from this class so the database helper can create and drop the table from those
 * annotations. The nested Columns constants repeat the column names as strings, so renaming a
 * column means changing both the annotation and its constant.
 */
package com.arcsoft.homelink.database;

@DbTable(tableName = "eventvideo")
public class EventVideoEntry extends BaseEntry {
	public static final Schema SCHEMA = new Schema(EventVideoEntry.class);
	
	@DbColumn(columnName="account", indexed=true)
	public String account;
	
	@DbColumn(columnName="did", indexed=true)
	public String did;
	
	@DbColumn(columnName="downloadserver")
	public int downloadserver;
	
	@DbColumn(columnName="duration")
	public int duration;
	
	@DbColumn(columnName="endtime")
	public long endtime;
	
	@DbColumn(columnName="eventid", indexed=true)
	public String eventid;
	
	@DbColumn(columnName="name")	
	public String name;
		
	@DbColumn(columnName="starttime")	
	public long starttime;
		
	@DbColumn(columnName="thumbpath", indexed=true)	
	public String thumbpath;
		
	@DbColumn(columnName="timestamp", indexed=true)	
	public long timestamp;
		
	@DbColumn(columnName="type")	
	public String type;
	
	/**
	 * Each constant must equal the columnName on its field; DEV_ID is the one whose name differs
	 * from the column, which is "did".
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
