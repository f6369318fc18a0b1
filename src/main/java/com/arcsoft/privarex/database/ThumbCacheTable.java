/*
 * Wraps an SQLCipher table named thumbcache. It creates and drops the table along with an index on
 * path, and passes query, insert, update and delete straight to the database. The static URIs use
 * the segment thumbcaches, while every SQL statement here uses the table name thumbcache.
 * readFromCursor turns a row read in COLUMNS order into a StorageItem.
 */
package com.arcsoft.privarex.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.BaseColumns;

import com.arcsoft.privarex.data.StorageItem;

import net.sqlcipher.database.SQLiteDatabase;

public class ThumbCacheTable {
	
	public static final Uri CONTENT_URI = Uri
    .parse("content://com.cmcc.hemuyi.provider.cache/thumbcaches");
    public static final Uri PATH_URI = Uri.parse("thumbcaches");
    public static final Uri ID_URI = Uri
        .parse("content://com.cmcc.hemuyi.provider.cache/thumbcaches/id/");
    
    /**
     * Reads by position: _id to setKind, path to setTitle, savepath to setPath, readtime to
     * setThumbnail, savesize through getLong to setSize and savestatus to setStatus. Any cursor in
     * another column order would put values in the wrong fields.
     */
    public static StorageItem readFromCursor(Cursor cursor) {
    	StorageItem pinfo = new StorageItem();
        pinfo.setKind(cursor.getInt(0));
        pinfo.setTitle(cursor.getString(1));
        pinfo.setPath(cursor.getString(2));
        pinfo.setThumbnail(cursor.getString(3));
        pinfo.setSize(cursor.getLong(4));
        pinfo.setStatus(cursor.getInt(5));
    	return pinfo;
    }
    
    private static final String[] COLUMNS = { BaseColumns._ID, 
    	"path", "savepath", "readtime", "savesize", "savestatus"
    };
    
    private final SQLiteDatabase database;
    
    public ThumbCacheTable(SQLiteDatabase database) {
	        this.database = database;
    }
    
    public void createTable() {
        database.execSQL("CREATE TABLE thumbcache (_id INTEGER PRIMARY KEY,path TEXT,savepath TEXT,readtime TEXT,savesize TEXT,savestatus INTEGER);");
        String cmd = "create index if not exists thumbpath_index on thumbcache(path);";
        database.execSQL(cmd);
    }
    
    public void dropTable() {
        database.execSQL("DROP TABLE IF EXISTS thumbcache");
    }
    
    public Cursor query(String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
    	// A null projection becomes COLUMNS, so the cursor has the fixed order that readFromCursor
    	// expects.
    	if (projection == null) {
    		projection = COLUMNS;
    	}
        return database.query("thumbcache", projection, selection, selectionArgs, null,
                null, sortOrder);
    }
    
    public Uri insert(ContentValues values) {
	    	// The insert uses a copy of the caller's values; null values become an empty set.
	    	final ContentValues v = (values != null) ? new ContentValues(values) : new ContentValues();
	        final long rowId = database.insert("thumbcache", null, v);
	        // A rowId of 0 or less counts as a failure and throws. On success, row 12 for example
	        // comes back as ID_URI followed by 12.
	        if (rowId <= 0) {
	            throw new SQLException("Failed to insert row into server db");
	        }
	        return ContentUris.withAppendedId(ID_URI, rowId);
    }
    
    public int update(ContentValues values, String selection,
            String[] selectionArgs) {
    	    return database.update("thumbcache", values, selection, selectionArgs);
    }
    
    public int delete(String selection, String[] selectionArgs) {
    	    return database.delete("thumbcache", selection, selectionArgs);
    }
}
