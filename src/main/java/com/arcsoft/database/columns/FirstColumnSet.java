/*
 * Column projection for date-grouped recording rows; count(*) gives each group's number of
 * recordings.
 */
package com.arcsoft.database.columns;

/** Columns of a recordings date-group row, as RecordQuery's date queries name them. */
public class FirstColumnSet {
	public static final String[] COLUMNS = { "_id", "gpdate", "count(*)", "thumbpath", "timezone", "nasid",
			"helppath", "idkey", "namefullspell" };
}
