/*
 * Static helpers over the thumbnail cache table, reached only through the ContentResolver at
 * ThumbCacheTable.CONTENT_URI. Lookups and deletes match rows on the "path" column. insertRecord
 * and buildInsertOperation write the same five columns and stamp readtime with the current time,
 * updateReadTime refreshes that stamp, and deleteExpiredThumbnails uses it to remove old saved
 * files and their rows. getExistingSavePath combines a lookup with a check that the saved file is
 * still on disk.
 */
package com.arcsoft.privarex.database;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.StorageItem;
import com.arcsoft.privarex.utils.FilePathSource;

import java.io.File;

public class CacheDataHelper {
	public static void deleteAllCache(Context context) {
		ContentResolver contentResolver = context.getContentResolver();
		contentResolver.delete(ThumbCacheTable.CONTENT_URI, null, null);
	}

	/**
	 * Returns true when at least one row matched; the path is bound as a selection argument, not
	 * concatenated into the SQL text.
	 */
	public static boolean deleteByFilePath(ContentResolver resolver,
			FilePathSource filePath) {
		StringBuilder selection = new StringBuilder();
		selection.append("path").append("=?");
		String[] selectionArgs = new String[] { filePath.getPath() };
		int updated = resolver.delete(ThumbCacheTable.CONTENT_URI, selection
				.toString(), selectionArgs);
		return updated > 0;
	}

	public static boolean deleteByPath(ContentResolver resolver, String path) {
		StringBuilder selection = new StringBuilder();
		selection.append("path").append("=?");
		String[] selectionArgs = new String[] { path };
		int updated = resolver.delete(ThumbCacheTable.CONTENT_URI, selection
				.toString(), selectionArgs);
		return updated > 0;
	}

	public static Cursor queryByPath(ContentResolver resolver, String path) {
		StringBuilder selection = new StringBuilder();
		selection.append("path").append(" = ?");
		String[] selectionArgs = new String[] { path };
		return resolver.query(ThumbCacheTable.CONTENT_URI, null, selection
				.toString(), selectionArgs, null);
	}

	/**
	 * Reads only the first matching row, so with duplicate paths the provider's row order decides
	 * which one is returned. The cursor is closed in finally even if reading throws, and null is
	 * returned when nothing matches.
	 */
	public static StorageItem getByFilePath(ContentResolver resolver,
			FilePathSource filePath) {
		StorageItem cacheItem = null;
		Cursor cursor = null;
		try {
			cursor = queryByPath(resolver, filePath.getPath());
			if (null != cursor && cursor.moveToFirst())
				cacheItem = ThumbCacheTable.readFromCursor(cursor);
		} finally {
			if (null != cursor)
				cursor.close();
		}

		return cacheItem;
	}

	public static StorageItem getByPath(ContentResolver resolver, String path) {
		StorageItem cacheItem = null;
		Cursor cursor = null;
		try {
			cursor = queryByPath(resolver, path);
			if (null != cursor && cursor.moveToFirst())
				cacheItem = ThumbCacheTable.readFromCursor(cursor);
		} finally {
			if (null != cursor)
				cursor.close();
		}

		return cacheItem;
	}

	/**
	 * The "path" key receives the item's title and "savepath" its path, so later lookups by path
	 * match on what getTitle returned at insert time. readtime is stored as a string of epoch
	 * milliseconds.
	 */
	public static Uri insertRecord(ContentResolver resolver, StorageItem item) {
		ContentValues values = new ContentValues();
		values.put("path", item.getTitle());
		values.put("savepath", item.getPath());
		values.put("readtime", String
				.valueOf(System.currentTimeMillis()));
		values.put("savesize", item.getSize());
		values.put("savestatus", item.getStatus());
		return resolver.insert(ThumbCacheTable.CONTENT_URI, values);
	}

	/**
	 * Writes the same column set as insertRecord, packaged as a batch operation for applyBatch.
	 * readtime is taken when the operation is built, not when it is applied.
	 */
	public static ContentProviderOperation buildInsertOperation(StorageItem item) {
		return ContentProviderOperation
				.newInsert(ThumbCacheTable.CONTENT_URI).withValue(
						"path",
						item.getTitle()).withValue(
						"savepath",
						item.getPath()).withValue(
						"readtime",
						String.valueOf(System.currentTimeMillis()))
				.withValue("savesize",
						item.getSize()).withValue(
						"savestatus",
						item.getStatus()).build();
	}

	/**
	 * Matches the row whose _id equals item.getKind() and returns the number of updated rows,
	 * which is 0 when no row has that id.
	 */
	public static int updateReadTime(ContentResolver resolver, StorageItem item) {
		StringBuilder selection = new StringBuilder();
		selection.append("_id").append("=?");
		String[] selectionArgs = new String[] { String.valueOf(item.getKind()) };
		ContentValues values = new ContentValues();
		values.put("readtime", String.valueOf(System
				.currentTimeMillis()));
		return resolver.update(ThumbCacheTable.CONTENT_URI, values, selection
				.toString(), selectionArgs);
	}

	/**
	 * The cutoff is computed once and shared by the file pass and the row delete, so both act on
	 * the same rows. For example, with now = 100000000 the cutoff is 74080000, and every row with
	 * an older readtime is affected. Saved files are deleted first, while their paths can still be
	 * read from the table. Rows that have no savepath column, or whose file is already gone, are
	 * still removed by the delete below.
	 */
	public static void deleteExpiredThumbnails(ContentResolver contentResolver) {
		Logger.debug("CacheDataHelper","delete thumbnail cache files start");
		StringBuilder selection = new StringBuilder();
		selection.append("readtime").append("<?");
		String[] selectionArgs = new String[] {String.valueOf(System.currentTimeMillis() - 25920000L)};
		int fileDeleteCount = 0;
		Cursor cursor = contentResolver.query(ThumbCacheTable.CONTENT_URI, null, selection.toString(), selectionArgs, null);
		if (null != cursor) {
			try {
				if (cursor.moveToFirst()) {
					String filePath;
					int columnIndex;
					do {
						File file;
						columnIndex = cursor.getColumnIndex("savepath");
						if (columnIndex >= 0) {
							filePath = cursor.getString(columnIndex);
							file = new File(filePath);
							// Only files that exist are counted, so the logged file count can be
							// lower than the row count.
							if (null != file && file.exists()) {
								++fileDeleteCount;
								file.delete();
							}
						}
					} while (cursor.moveToNext());
				}
			} finally {
				cursor.close();
			}
		}
		int dbDeleteCount = contentResolver.delete(ThumbCacheTable.CONTENT_URI, selection.toString(), selectionArgs);
		Logger.debug("CacheDataHelper",String.format("delete thumbnail cache files end, files=[%s], dbs=[%s]",
				fileDeleteCount, dbDeleteCount));
	}

	/**
	 * Returns null when there is no cached row or when the saved file is no longer on disk, so a
	 * non-null result names a file that existed at the time of the check.
	 */
	public static String getExistingSavePath(Context context,
			FilePathSource filePath) {
		StorageItem cacheItem = getByFilePath(context.getContentResolver(), filePath);
		String savePath = null;
		if (null != cacheItem && new File(cacheItem.getPath()).exists()) {
			savePath = cacheItem.getPath();
		}
		return savePath;
	}
}
