/*
 * Thin wrapper over the ptzfavorite table in the SQLCipher database handed to its constructor,
 * offering table creation and drop plus query, insert, update and delete. CONTENT_URI and
 * CONTENT_ID_URI_BASE are the provider addresses for the table and for one inserted row.
 */
package com.arcsoft.privarex.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * PTZFAVORITE 
 */
public class PtzFavoriteTable {
    public static final Uri CONTENT_URI = Uri.parse("content://com.cmcc.hemuyi.provider.cache/ptzfavorite");
    public static final Uri PATH = Uri.parse("ptzfavorite");
    public static final Uri CONTENT_ID_URI_BASE = Uri.parse("content://com.cmcc.hemuyi.provider.cache/ptzfavorite/id/");
    
    public static final String _ID          = "_id";
    private static final String PTZID       = "ptzId";
    private static final String SRCID       = "srcId";
    private static final String NAME        = "name";
    private static final String PICURL      = "picUrl";
    private static final String CREATEDTIME = "createdtime";
    private static final String TILT        = "tilt";
    private static final String PAN         = "pan";
    private static final String SOURCESTATUS= "status";
    /**
     * Columns returned when a query passes a null projection, in table order.
     */
    private static final String[] PROJECTION = new String[] { _ID, PTZID, SRCID, NAME, PICURL, CREATEDTIME, TILT, PAN, SOURCESTATUS };

    private final SQLiteDatabase database;

    public PtzFavoriteTable(SQLiteDatabase db) {
        database = db;
    }

    public void createTable() {
        // CREATE TABLE has no IF NOT EXISTS, so this fails when the table already exists. The
        // index on ptzId is named personId.
        database.execSQL("CREATE TABLE ptzfavorite (_id INTEGER PRIMARY KEY,ptzId TEXT,srcId TEXT,name TEXT,picUrl TEXT,createdtime TEXT,tilt INTEGER,pan INTEGER,status INTEGER);");
        database.execSQL("create index if not exists personId on ptzfavorite(ptzId);");
    }

    public void dropTable() {
        database.execSQL("DROP TABLE IF EXISTS ptzfavorite");
    }

    public Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Unlike CameraGroupTable.query, this does not catch errors, so they reach the caller.
        return database.query("ptzfavorite", projection == null ? PROJECTION : projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * Inserts a copy of the given values, and a null argument becomes an empty set. Returns
     * .../ptzfavorite/id/ followed by the row id; for example, row 3 gives .../ptzfavorite/id/3. A
     * failed insert returns -1 from database.insert and throws SQLException.
     */
    public Uri insert(ContentValues initValues) {
        ContentValues values;
        if (initValues != null) {
            values = new ContentValues(initValues);
        } else {
            values = new ContentValues();
        }
        long rowId = database.insert("ptzfavorite", null, values);

        if (rowId > 0) {
            Uri newUri = ContentUris.withAppendedId(CONTENT_ID_URI_BASE, rowId);
            return newUri;
        }
        throw new SQLException("Failed to insert row into server db");
    }

    /**
     * Returns the number of rows changed. A null selection updates the whole table.
     */
    public int update(ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        count = database.update("ptzfavorite", values, selection, selectionArgs);
        return count;
    }

    /**
     * Returns the number of rows removed. A null selection empties the table.
     */
    public int delete(String selection, String[] selectionArgs) {
        int count = 0;
        count = database.delete("ptzfavorite", selection, selectionArgs);
        return count;
    }
}
