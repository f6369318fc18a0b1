/*
 * Copies every row of the peer, record video and event video tables from the old unencrypted
 * database into LinkDataProvider in one applyBatch call, then closes the old database. All rows
 * are collected in memory first, and a failure while reading one table only skips that table.
 */
package com.arcsoft.homelink.database;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.arcsoft.homelink.LinkDataProvider;
import com.arcsoft.privarex.Logger;

import java.util.ArrayList;

/**
 * Opens the old unencrypted link database and copies its peer, record video and event video rows
 * into the link data provider.
 */
public class LinkDbMigrator extends SQLiteOpenHelper {

	public LinkDbMigrator(Context context) {
		// onCreate and onUpgrade do nothing, so a missing file is created empty at version 25 and
		// the copy then finds no tables.
		super(context, "linkdbinfos", null, 25);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void migrateLinkDatabases(Context context) {
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		SQLiteDatabase db = getReadableDatabase();
		copyRows(db, PeerEntry.SCHEMA, LinkDataProvider.PEERS_URI, operations);
		copyRows(db, RecordVideoEntry.SCHEMA, LinkDataProvider.RECORD_VIDEOS_URI, operations);
		copyRows(db, EventVideoEntry.SCHEMA, LinkDataProvider.EVENT_VIDEOS_URI, operations);
		// With nothing read, no batch is sent.
		if (operations.size() > 0) {
			try {
				context.getContentResolver().applyBatch(LinkDataProvider.AUTHORITY_URI.getAuthority(), operations);
			} catch (Exception e) {
				Logger.debug("LinkDbMigrator", String.format("migrate failed, msg=[%s]", e.getMessage()));
			}
		}
		close();
	}

	private static void copyRows(SQLiteDatabase db, Schema schema, Uri uri, ArrayList<ContentProviderOperation> operations) {
		try {
			// A missing table makes query throw, and the catch below turns that into skipping this
			// table.
			Cursor cursor = db.query(schema.getTableName(), null, null, null, null, null, null);
			if (cursor != null) {
				try {
					while (cursor.moveToNext()) {
						ContentValues values = new ContentValues();
						DatabaseUtils.cursorRowToContentValues(cursor, values);
						// The old ids are dropped so the provider assigns new ones; other columns
						// holding old ids are copied unchanged.
						values.remove("_id");
						operations.add(ContentProviderOperation.newInsert(uri).withValues(values).build());
					}
				} finally {
					cursor.close();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
