/*
 * Content provider that routes each URI under the cache authority to one of five table classes,
 * building a fresh table object over dbHelper.openWritable() on every call. Insert, update, delete
 * and batches take one shared ReentrantLock; query does not. Unknown URIs make insert, query and
 * update throw IllegalArgumentException, while delete returns 0. applyBatch wraps the framework's
 * batch handling in one database transaction. Because the lock is reentrant, the insert, update
 * and delete calls that batch handling makes back into this provider re-enter it on the same
 * thread without blocking.
 */
package com.arcsoft.privarex.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import net.sqlcipher.database.SQLiteDatabase;

public class CacheDataProvider extends ContentProvider {
	/**
	 * Match codes returned by URI_MATCHER; each one selects a table class in the switch statements
	 * below.
	 */
	private static final int CACHE = 1;
	private static final int PURCHASE_CACHE = 2;
	private static final int CAMERA_CACHE = 3;

	private static final int PTZ_FAVORITE_ITEM = 8;
	private static final int CAMERA_GROUP = 9;

	/**
	 * Serializes writes that arrive from different threads within this provider instance, and is
	 * held across a whole batch in applyBatch.
	 */
	private final ReentrantLock lock = new ReentrantLock();

	/**
	 * Each table registers its own path string under the one authority; a URI whose path matches
	 * none of them gives NO_MATCH.
	 */
	private static final UriMatcher URI_MATCHER = new UriMatcher(
			UriMatcher.NO_MATCH);
	static {
		URI_MATCHER.addURI("com.cmcc.hemuyi.provider.cache", ThumbCacheTable.PATH_URI
				.toString(), CACHE);
		URI_MATCHER.addURI("com.cmcc.hemuyi.provider.cache", PurchasedTable.PATH_URI
				.toString(), PURCHASE_CACHE);
		URI_MATCHER.addURI("com.cmcc.hemuyi.provider.cache",
				CameraDbAdapter.TABLE_URI.toString(), CAMERA_CACHE);

		URI_MATCHER.addURI("com.cmcc.hemuyi.provider.cache",
				PtzFavoriteTable.PATH.toString(), PTZ_FAVORITE_ITEM);

		URI_MATCHER.addURI("com.cmcc.hemuyi.provider.cache", CameraGroupTable.PATH
				.toString(), CAMERA_GROUP);
	}

	private ManagerDbHelper dbHelper;

	@Override
	public boolean onCreate() {
		// Only the helper is created here; a database is opened for each request through
		// openWritable.
		dbHelper = new ManagerDbHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}

	@Override
	public int delete(Uri uri, String where, String[] selectionArgs) {
		lock.lock();
		try {
			return deleteRecords(uri, where, selectionArgs);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Runs with the lock held. An unmatched URI falls to default and reports 0 rows deleted
	 * instead of throwing.
	 */
	private int deleteRecords(Uri uri, String where, String[] whereArgs) {
		int match = URI_MATCHER.match(uri);
		int count = 0;
		switch (match) {
		case CACHE:
			SQLiteDatabase cacheDb = dbHelper.openWritable();
			count = new ThumbCacheTable(cacheDb).delete(where, whereArgs);
			break;
		case PURCHASE_CACHE:
			SQLiteDatabase purchaseDb = dbHelper.openWritable();
			count = new PurchasedTable(purchaseDb).delete(where, whereArgs);
			break;
		case CAMERA_CACHE:
			SQLiteDatabase camDb = dbHelper.openWritable();
			count = new CameraDbAdapter(camDb).delete(where, whereArgs);
			break;
		case PTZ_FAVORITE_ITEM:
			SQLiteDatabase favDb = dbHelper.openWritable();
			count = new PtzFavoriteTable(favDb).delete(where, whereArgs);
			break;
		case CAMERA_GROUP:
			SQLiteDatabase groupDb = dbHelper.openWritable();
			count = new CameraGroupTable(groupDb).delete(where, whereArgs);
			break;
		default:
			break;
		}
		return count;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		lock.lock();
		try {
			return insertRecord(uri, values);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Each table class returns the new row's URI; for the camera table, a failed insert throws
	 * SQLException from CameraDbAdapter instead of returning null.
	 */
	private Uri insertRecord(Uri uri, ContentValues initialValues) {
		Uri newUri;

		int match = URI_MATCHER.match(uri);
		switch (match) {
		case CACHE:
			SQLiteDatabase cacheDb = dbHelper.openWritable();
			newUri = new ThumbCacheTable(cacheDb).insert(initialValues);
			break;
		case PURCHASE_CACHE:
			SQLiteDatabase purchaseDb = dbHelper.openWritable();
			newUri = new PurchasedTable(purchaseDb).insert(initialValues);
			break;
		case CAMERA_CACHE:
			SQLiteDatabase camDb = dbHelper.openWritable();
			newUri = new CameraDbAdapter(camDb).insert(initialValues);
			break;
		case PTZ_FAVORITE_ITEM:
			SQLiteDatabase favDb = dbHelper.openWritable();
			newUri = new PtzFavoriteTable(favDb).insert(initialValues);
			break;
		case CAMERA_GROUP:
			SQLiteDatabase groupDb = dbHelper.openWritable();
			newUri = new CameraGroupTable(groupDb).insert(initialValues);
			break;
		default:
			throw new IllegalArgumentException("invalide insert data");
		}

		return newUri;
	}

	/**
	 * Runs without the lock, so a read can overlap a write made on another thread; every branch
	 * opens the writable database, even for reads.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;

		int match = URI_MATCHER.match(uri);
		switch (match) {
		case CACHE:
			SQLiteDatabase cacheDb = dbHelper.openWritable();
			cursor = new ThumbCacheTable(cacheDb).query(projection, selection,
					selectionArgs, sortOrder);
			break;
		case PURCHASE_CACHE:
			SQLiteDatabase purchaseDb = dbHelper.openWritable();
			cursor = new PurchasedTable(purchaseDb).query(projection,
					selection, selectionArgs, sortOrder);
			break;
		case CAMERA_CACHE:
			SQLiteDatabase camDb = dbHelper.openWritable();
			cursor = new CameraDbAdapter(camDb).query(projection, selection,
					selectionArgs, sortOrder);
			break;
		case PTZ_FAVORITE_ITEM:
			SQLiteDatabase favDb = dbHelper.openWritable();
			cursor = new PtzFavoriteTable(favDb).query(projection, selection,
					selectionArgs, sortOrder);
			break;
		case CAMERA_GROUP:
			SQLiteDatabase groupDb = dbHelper.openWritable();
			cursor = new CameraGroupTable(groupDb).query(projection, selection,
					selectionArgs, sortOrder);
			break;
		default:
			throw new IllegalArgumentException("invalide query data");
		}

		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		lock.lock();
		try {
			return updateRecords(uri, values, selection, selectionArgs);
		} finally {
			lock.unlock();
		}
	}

	private int updateRecords(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		int match = URI_MATCHER.match(uri);
		int count = 0;
		switch (match) {
		case CACHE:
			SQLiteDatabase cacheDb = dbHelper.openWritable();
			count = new ThumbCacheTable(cacheDb).update(values, where,
					whereArgs);
			break;
		case PURCHASE_CACHE:
			SQLiteDatabase purchaseDb = dbHelper.openWritable();
			count = new PurchasedTable(purchaseDb).update(values, where,
					whereArgs);
			break;
		case CAMERA_CACHE:
			SQLiteDatabase camDb = dbHelper.openWritable();
			count = new CameraDbAdapter(camDb).update(values, where, whereArgs);
			break;
		case PTZ_FAVORITE_ITEM:
			SQLiteDatabase favDb = dbHelper.openWritable();
			count = new PtzFavoriteTable(favDb).update(values, where, whereArgs);
			break;
		case CAMERA_GROUP:
			SQLiteDatabase groupDb = dbHelper.openWritable();
			count = new CameraGroupTable(groupDb)
					.update(values, where, whereArgs);
			break;
		default:
			throw new IllegalArgumentException("invalide update data");
		}

		return count;
	}

	/**
	 * The lock is taken before the transaction starts and released after it ends, so no other
	 * write through this provider interleaves with a batch.
	 */
	@Override
	public ContentProviderResult[] applyBatch(
			ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		lock.lock();
		try {
			return applyBatchInTransaction(operations);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * An exception from any operation skips setTransactionSuccessful, so endTransaction rolls back
	 * every step of the batch rather than keeping the steps that already ran.
	 */
	public ContentProviderResult[] applyBatchInTransaction(
			ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		SQLiteDatabase db = dbHelper.openWritable();
		db.beginTransaction();
		try {
			ContentProviderResult[] results = super.applyBatch(operations);
			db.setTransactionSuccessful();
			return results;
		} finally {
			db.endTransaction();
		}
	}
}
