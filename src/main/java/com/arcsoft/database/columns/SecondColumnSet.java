/*
 * Column projection for a full recording row; since toRecordVideoInfo reads by position,
 * reordering or inserting names shifts every later column.
 */
package com.arcsoft.database.columns;

/** Columns of a recording row, in the order RecordQuery.toRecordVideoInfo reads them. */
public class SecondColumnSet {
	public static final String[] COLUMNS = { "_id", "name", "macid", "macname", "nasid", "nasname", "duration",
			"filesize", "originapath", "starttime", "helppath", "thumbpath", "mode", "itemid", "version", "timezone",
			"filetype", "namefirstspell", "namefullspell", "datename", "timezoneid", "filetime" };
}
