/*
 * Wraps the purchased table of an SQLCipher database. It creates and drops the table along with an
 * index on user, and passes query, insert, update and delete straight to the database. The static
 * URIs name this table under the cache authority. readFromCursor turns a row read in COLUMNS order
 * into a MediaInfo.
 */
package com.arcsoft.privarex.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.BaseColumns;

import com.arcsoft.privarex.data.MediaInfo;

import net.sqlcipher.database.SQLiteDatabase;

public class PurchasedTable {
	
	public static final Uri CONTENT_URI = Uri
    .parse("content://com.cmcc.hemuyi.provider.cache/purchased");
    public static final Uri PATH_URI = Uri.parse("purchased");
    public static final Uri ID_URI = Uri
        .parse("content://com.cmcc.hemuyi.provider.cache/purchased/id/");
    
    /**
     * Reads by position, so the cursor must list its columns in COLUMNS order, as query returns
     * when given a null projection. _id goes to setPageIndex, email to setTitle, user to setUrl,
     * deviceid to setImageUrl, serviceid to setDuration and purchaseinfo to setDescription.
     */
    public static MediaInfo readFromCursor(Cursor cursor) {
    	MediaInfo pinfo = new MediaInfo();
        pinfo.setPageIndex(cursor.getInt(0));
        pinfo.setTitle(cursor.getString(1));
        pinfo.setUrl(cursor.getString(2));
        pinfo.setImageUrl(cursor.getString(3));
        pinfo.setDuration(cursor.getInt(4));
        pinfo.setDescription(cursor.getString(5));
    	return pinfo;
    }
    
    private static final String[] COLUMNS = { BaseColumns._ID, 
    	"email", "user", "deviceid", "serviceid", "purchaseinfo"
    };
    
    private final SQLiteDatabase database;
    
    public PurchasedTable(SQLiteDatabase database) {
	        this.database = database;
    }
    
    public void createTable() {
        database.execSQL("CREATE TABLE purchased (_id INTEGER PRIMARY KEY,email TEXT,user TEXT,deviceid TEXT,serviceid INTEGER,purchaseinfo TEXT);");
        String cmd = "create index if not exists email_index on purchased(user);";
        database.execSQL(cmd);
    }
    
    public void dropTable() {
        database.execSQL("DROP TABLE IF EXISTS purchased");
    }
    
    public Cursor query(String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
    	// A null projection becomes COLUMNS, so the cursor has the fixed order that readFromCursor
    	// expects.
    	if (projection == null) {
    		projection = COLUMNS;
    	}
        return database.query("purchased", projection, selection, selectionArgs, null,
                null, sortOrder);
    }
    
    public Uri insert(ContentValues values) {
	    	// The insert uses a copy of the caller's values; null values become an empty set.
	    	final ContentValues v = (values != null) ? new ContentValues(values) : new ContentValues();
	        final long rowId = database.insert("purchased", null, v);
	        // A rowId of 0 or less counts as a failure and throws. On success, row 7 for example
	        // comes back as ID_URI followed by 7.
	        if (rowId <= 0) {
	            throw new SQLException("Failed to insert row into server db");
	        }
	        return ContentUris.withAppendedId(ID_URI, rowId);
    }
    
    public int update(ContentValues values, String selection,
            String[] selectionArgs) {
    	    return database.update("purchased", values, selection, selectionArgs);
    }
    
    public int delete(String selection, String[] selectionArgs) {
    	    return database.delete("purchased", selection, selectionArgs);
    }
}
