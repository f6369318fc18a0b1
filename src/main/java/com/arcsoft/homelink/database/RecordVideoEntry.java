package com.arcsoft.homelink.database;

/**
 * One recorded video or photo per row, written in batches by VideoRecordBatcher under a sync
 * timestamp.
 */
@Table(name = "recordvideo")
public class RecordVideoEntry extends BaseEntry {
	public static final Schema SCHEMA = new Schema(RecordVideoEntry.class);
	
	@Column(name="account", indexed=true)
	public String account;
	
	@Column(name="createtime")
	public long createtime;
	
	@Column(name="datename")
	public String  datename;
	
	@Column(name="duration")
	public int     duration;
	
	@Column(name="filesize")
	public String  filesize;
	
	@Column(name="filetime")
	public String  filetime;
	
	@Column(name="filetype")
	public int     filetype;
	
	@Column(name="helppath")
	public String  helppath;
	
	/**
	 * Stored as a long, while RecordData.itemId is a string that may be blanked to an empty string
	 * before saving.
	 */
	@Column(name="itemid", indexed=true)
	public long    itemid;
	
	@Column(name="macid", indexed=true)
	public String  macid;
	
	@Column(name="macname")
	public String  macname;
	
	@Column(name="mode")
	public int mode;
	
	@Column(name="name")	
	public String name;
	
	@Column(name="namefirstspell")
	public String namefirstspell;
	
	@Column(name="namefullspell")	
	public String namefullspell;
	
	@Column(name="nasid", indexed=true)		
	public String nasid;
	
	@Column(name="nasname")
	public String nasname;
	
	@Column(name="originapath", indexed=true)	
	public String originapath;
	
	@Column(name="ownerid")	
	public String ownerid;
	
	@Column(name="starttime")	
	public long starttime;
	
	@Column(name="thumbpath", indexed=true)		
	public String thumbpath;
	
	/**
	 * Sync marker: rows whose timestamp differs from the current sync are removed as stale after a
	 * successful final batch.
	 */
	@Column(name="timestamp", indexed=true)	
	public long timestamp;
	
	@Column(name="timezone")	
	public double  timezone;
	
	@Column(name="timezoneid")	
	public String  timezoneid;
	
	@Column(name="version")		
	public int version;	
	
	public static final class Columns {		
		public static final String ACCOUNT         = "account";	
		public static final String CREATETIME      = "createtime";	
		public static final String DATENAME        = "datename";
		public static final String DURATION        ="duration";	
		public static final String FILESIZE        ="filesize";	
		public static final String FILETIME        ="filetime";	
		public static final String FILETYPE        ="filetype";	
		public static final String HELPPATH        ="helppath";	
		public static final String ITEMID          ="itemid";	
		public static final String MAC_ID          ="macid";	
		public static final String MAC_NAME        ="macname";	
		public static final String MODE            ="mode";	
		public static final String NAME            ="name";
		public static final String NAMEFIRSTSPELL  ="namefirstspell";
		public static final String NAMEFULLSPELL   ="namefullspell";	
		public static final String NAS_ID          ="nasid";	
		public static final String NAS_NAME        ="nasname";
		public static final String ORIGINAPATH     ="originapath";	
		public static final String OWNERID         ="ownerid";	
		public static final String STARTTIME       ="starttime";	
		public static final String THUMBPATH       ="thumbpath";	
		public static final String TIMESTAMP       ="timestamp";	
		public static final String TIMEZONE        ="timezone";	
		public static final String TIMEZONEID      ="timezoneid";	
		public static final String VERSION         ="version";		
	}
	

}
