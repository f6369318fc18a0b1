/*
 * Direct SQLCipher access to the cameraGroup table through the database handed to its constructor,
 * offering table creation and drop plus query, insert, update and delete. CONTENT_URI is the
 * address that CameraGroupDao sends through the ContentResolver. CONTENT_ID_URI_BASE plus a row id
 * names a single inserted row.
 */
package com.arcsoft.privarex.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.ArrayFormatter;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 群组信息列表
 */
public class CameraGroupTable {
    /**
     * Log tag; only query uses it.
     */
    private final String tag = "GroupInfoAdapter";
    public static final Uri CONTENT_URI = Uri.parse("content://com.cmcc.hemuyi.provider.cache/cameragroup");
    public static final Uri PATH = Uri.parse("cameragroup");
    public static final Uri CONTENT_ID_URI_BASE = Uri.parse("content://com.cmcc.hemuyi.provider.cache/cameragroup/id/");
    
    public static final String _ID             = "_id";
    private static final String GROUPNAME        = "groupName";
    private static final String GROUPID          = "groupId";
    private static final String GROUPDETAILJSONSTRING   = "groupDetailJsonString";
    /**
     * Columns returned when a query passes no projection. This order puts groupId at index 2,
     * which CameraGroupDao reads by position.
     */
    private static final String[] PROJECTION = new String[] { _ID, GROUPNAME, GROUPID, GROUPDETAILJSONSTRING };

    private final SQLiteDatabase database;

    public CameraGroupTable(SQLiteDatabase db) {
        database = db;
    }

    public void createTable() {
        // CREATE TABLE has no IF NOT EXISTS, so this throws when the table already exists. The
        // index statement does allow being repeated.
        database.execSQL("CREATE TABLE cameraGroup (_id INTEGER PRIMARY KEY,groupName TEXT,groupId TEXT,groupDetailJsonString TEXT);");
        database.execSQL("create index if not exists groupId on cameraGroup(groupId);");
    }

    public void dropTable() {
        database.execSQL("DROP TABLE IF EXISTS cameraGroup");
    }

    /**
     * Errors are logged and swallowed and null is returned, so callers must handle a null cursor.
     */
    public Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = null;
        try {
            Logger.debug(tag, String.format("Query: projection=[%s], selection=[%s], args=[%s], order=[%s]", ArrayFormatter.join(projection), selection, ArrayFormatter.join(selectionArgs), sortOrder));
            c = database.query("cameraGroup", projection == null ? PROJECTION : projection, selection, selectionArgs, null, null, sortOrder);
        } catch (Exception e) {
            Logger.error(tag, "Query occur unexpected error: " + e.getMessage());
            e.printStackTrace();
        }
        return c;
    }

    /**
     * Inserts a copy of the given values, and a null argument becomes an empty set. Returns the
     * row's URI; for example, row 7 gives .../cameragroup/id/7. When the insert fails and
     * database.insert returns -1, this throws SQLException instead.
     */
    public Uri insert(ContentValues initValues) {
        ContentValues values;
        if (initValues != null) {
            values = new ContentValues(initValues);
        } else {
            values = new ContentValues();
        }
        long rowId = database.insert("cameraGroup", null, values);

        if (rowId > 0) {
            Uri newUri = ContentUris.withAppendedId(CONTENT_ID_URI_BASE, rowId);
            return newUri;
        }
        throw new SQLException("Failed to insert row into server db");
    }

    /**
     * Returns the number of rows changed. A null selection updates every row.
     */
    public int update(ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        count = database.update("cameraGroup", values, selection, selectionArgs);
        return count;
    }

    /**
     * Returns the number of rows removed. A null selection empties the table.
     */
    public int delete(String selection, String[] selectionArgs) {
        int count = 0;
        count = database.delete("cameraGroup", selection, selectionArgs);
        return count;
    }
}
