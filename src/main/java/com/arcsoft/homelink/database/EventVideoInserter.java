/*
 * Turns the current row of a cursor into a content-provider insert aimed at the event-video URI,
 * so rows read from one source can be applied as a batch of operations.
 */
package com.arcsoft.homelink.database;

import android.content.ContentProviderOperation;
import android.database.Cursor;

import com.arcsoft.homelink.LinkDataProvider;

public class EventVideoInserter {
	private static final String[] PROJECTION_COLUMNS = {		
															"_id",
															EventVideoEntry.Columns.EVENTID,
															EventVideoEntry.Columns.ENDTIME
														};
	
	/**
	 * Columns are read by position, 1 through 11, so the cursor must list account, did,
	 * downloadserver, duration, endtime, eventid, name, starttime, thumbpath, timestamp and type
	 * in exactly that order; position 0 is never read.
	 */
	public static ContentProviderOperation toInsertOperation(Cursor cursor)
	  {
		return ContentProviderOperation.newInsert(LinkDataProvider.EVENT_VIDEOS_URI)
                .withValue("account",cursor.getString(1))
                .withValue("did", cursor.getString(2))
                .withValue("downloadserver", cursor.getString(3))
                .withValue("duration", cursor.getInt(4))
                .withValue("endtime", cursor.getLong(5))
                .withValue("eventid", cursor.getString(6))
                .withValue("name", cursor.getString(7))
                .withValue("starttime", cursor.getLong(8))
                .withValue("thumbpath", cursor.getString(9))
                .withValue("timestamp",cursor.getLong(10))
                .withValue("type", cursor.getString(11))
                .build();
	  }
}
