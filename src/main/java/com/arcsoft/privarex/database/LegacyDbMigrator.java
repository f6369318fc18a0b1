/*
 * Opens the older ipcamerainfos database with the platform SQLite and copies its rows into the
 * encrypted cache through the content provider. migrateLegacyDatabases reads the camera,
 * thumbcache, purchased, ptzfavorite and cameraGroup tables in that order. It converts each row
 * with the matching reader and turns it into an insert from the corresponding DAO or helper. All
 * inserts are collected first and applied in a single batch at the end, so nothing is written
 * until every table has been read. onCreate is empty, so this helper never builds a schema of its
 * own.
 */
package com.arcsoft.privarex.database;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CacheRow;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.closeli.data.DeviceGroup;

import java.util.ArrayList;

public class LegacyDbMigrator extends SQLiteOpenHelper {
    private static final String LEGACY_DATABASE_NAME = "ipcamerainfos";
    /**
     * Version handed to SQLiteOpenHelper. A file at a lower version triggers onUpgrade, which only
     * calls the empty onCreate, so existing tables and rows stay as they are.
     */
    private static final int LEGACY_DATABASE_VERSION = 24;

    public LegacyDbMigrator(Context context) {
        super(context, LEGACY_DATABASE_NAME, null, LEGACY_DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
    
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }
    
    public void migrateLegacyDatabases(Context context) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        // If the legacy file is absent, this open creates an empty database. Each query below then
        // fails on a missing table, operations stays empty and no batch is applied.
        SQLiteDatabase db = this.getReadableDatabase();
        // Each table has its own try block, so a missing or unreadable table only skips that
        // table. A row that fails mid-table ends that table's loop, but rows already added stay in
        // operations.
        try {
        	CameraInfo info;
            Cursor cursor = db.query("camera", null, null, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            info = CameraDbAdapter.cursorToCameraInfo(cursor);
                            operations.add(CameraDao.buildInsertOperation(info));
                        } while (cursor.moveToNext());
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            Cursor cursor = db.query("thumbcache", null, null, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            operations.add(CacheDataHelper.buildInsertOperation(ThumbCacheTable.readFromCursor(cursor)));
                        } while (cursor.moveToNext());
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            Cursor cursor = db.query("purchased", null, null, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            operations.add(PurchasedOperations.buildInsertOperation(PurchasedTable.readFromCursor(cursor)));
                        } while (cursor.moveToNext());
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            Cursor cursor = db.query("ptzfavorite", null, null, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            operations.add(PtzFavoriteHelper.buildInsertOperation(CacheRow.fromCursor(cursor)));
                        } while (cursor.moveToNext());
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            Cursor cursor = db.query("cameraGroup", null, null, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            DeviceGroup group = DeviceGroup.fromCursor(cursor);
                            operations.add(CameraGroupDao.buildInsertOperation(group));
                        } while (cursor.moveToNext());
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // An empty list skips the provider call. A batch failure is only logged and printed. The
        // legacy database is never modified, whether the batch succeeds or fails.
        if (operations.size() > 0) {
            try {
                context.getContentResolver().applyBatch("com.cmcc.hemuyi.provider.cache", operations);
            } catch (Exception e) {
                Logger.debug("ManagerXDBHelper", String.format("transEncryptDatabase failed, msg=[%s]", e.getMessage()));
                e.printStackTrace();
            }
        }
    }
}
