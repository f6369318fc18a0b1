/*
 * Reads every row of the old download table from the database file named downloadinfos and queues
 * each row as an insert into the download content provider. It then applies all the inserts in one
 * batch and closes the database. onCreate and onUpgrade do nothing, so this helper only reads a
 * table that already exists.
 */
package com.arcsoft.privarex.download;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.arcsoft.privarex.Logger;

import java.util.ArrayList;

/**
 * Opens the old unencrypted download database and copies its rows into the download provider.
 */
public class DownloadDbMigrator extends SQLiteOpenHelper {

    public DownloadDbMigrator(Context context) {
        super(context, "downloadinfos", null, 24);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void migrateDownloadDatabases(Context context) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        SQLiteDatabase db = getReadableDatabase();
        try {
            // If the file is missing, an empty database is created and this query throws into the
            // catch, which leaves nothing to migrate.
            Cursor cursor = db.query(DownInfoEntry.SCHEMA.getTableName(), null, null, null, null, null, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        ContentValues values = new ContentValues();
                        DatabaseUtils.cursorRowToContentValues(cursor, values);
                        // Dropping _id lets the provider assign new keys, so copied rows can't
                        // clash with ids it already holds.
                        values.remove("_id");
                        operations.add(ContentProviderOperation.newInsert(DownloadDataProvider.DOWNS_URI).withValues(values).build());
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            // Rows read before a failure stay queued and are still inserted below.
            ex.printStackTrace();
        }
        if (operations.size() > 0) {
            try {
                context.getContentResolver().applyBatch(DownloadDataProvider.CONTENT_URI.getAuthority(), operations);
            } catch (Exception e) {
                Logger.debug("DownloadDbMigrator", String.format("migrate failed, msg=[%s]", e.getMessage()));
            }
        }
        // Closes the helper's database whether or not the batch succeeded; a failed batch is only
        // logged.
        close();
    }
}
