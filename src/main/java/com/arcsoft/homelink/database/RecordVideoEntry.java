/*
 * Describes one row of the recordvideo table: each annotated public field maps to a column, and
 * SCHEMA is built from this class so the database helper can create and drop the table from the
 * annotations. The Columns class repeats the column names as string constants for use in queries
 * and content values. The indexed columns are account, itemid, macid, nasid, originapath,
 * thumbpath and timestamp, so filters on those columns can use an index.
 */
package com.arcsoft.homelink.database;

@DbTable(tableName = "recordvideo")
public class RecordVideoEntry extends BaseEntry {
	public static final Schema SCHEMA = new Schema(RecordVideoEntry.class);
	
	@DbColumn(columnName="account", indexed=true)
	public String account;
	
	@DbColumn(columnName="createtime")
	public long createtime;
	
	@DbColumn(columnName="datename")
	public String  datename;
	
	@DbColumn(columnName="duration")
	public int     duration;
	
	/**
	 * Size and file time are kept as text, not numbers, so sorting or comparing them in SQL
	 * follows string order.
	 */
	@DbColumn(columnName="filesize")
	public String  filesize;
	
	@DbColumn(columnName="filetime")
	public String  filetime;
	
	@DbColumn(columnName="filetype")
	public int     filetype;
	
	@DbColumn(columnName="helppath")
	public String  helppath;
	
	/**
	 * Stored as a long, while the other identifier columns, macid and nasid, are strings.
	 */
	@DbColumn(columnName="itemid", indexed=true)
	public long    itemid;
	
	@DbColumn(columnName="macid", indexed=true)
	public String  macid;
	
	@DbColumn(columnName="macname")
	public String  macname;
	
	@DbColumn(columnName="mode")
	public int mode;
	
	@DbColumn(columnName="name")	
	public String name;
	
	@DbColumn(columnName="namefirstspell")
	public String namefirstspell;
	
	@DbColumn(columnName="namefullspell")	
	public String namefullspell;
	
	@DbColumn(columnName="nasid", indexed=true)		
	public String nasid;
	
	@DbColumn(columnName="nasname")
	public String nasname;
	
	@DbColumn(columnName="originapath", indexed=true)	
	public String originapath;
	
	@DbColumn(columnName="ownerid")	
	public String ownerid;
	
	@DbColumn(columnName="starttime")	
	public long starttime;
	
	@DbColumn(columnName="thumbpath", indexed=true)		
	public String thumbpath;
	
	@DbColumn(columnName="timestamp", indexed=true)	
	public long timestamp;
	
	/**
	 * Held as a double, so offsets that are not whole numbers are kept exactly as given.
	 */
	@DbColumn(columnName="timezone")	
	public double  timezone;
	
	@DbColumn(columnName="timezoneid")	
	public String  timezoneid;
	
	@DbColumn(columnName="version")		
	public int version;	
	
	/**
	 * Constants name the same columns as the annotations; MAC_ID, MAC_NAME, NAS_ID and NAS_NAME
	 * add underscores that the column strings lack, so refer to these constants rather than
	 * retyping names.
	 */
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
