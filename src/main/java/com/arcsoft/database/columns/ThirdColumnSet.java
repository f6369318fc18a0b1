/*
 * Column projection for name-grouped recording rows; count(*) gives each group's number of
 * recordings.
 */
package com.arcsoft.database.columns;

/** Columns of a recordings name-group row, as RecordQuery's name queries name them. */
public class ThirdColumnSet {
	public static final String[] COLUMNS = { "_id", "gpname", "count(*)", "thumbpath", "timezone", "nasid",
			"helppath", "idkey", "namefullspell" };
}
