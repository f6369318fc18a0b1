/*
 * Maps content URIs to tables. Each addMapping call assigns the next integer code, stored at the
 * same index in the schema list and the MIME type list. It registers both the path and the path
 * with one more segment. query, insert, update and delete look up the code, run the call on the
 * helper's database against that schema's table, and notify observers of the URI on a change.
 */
package com.arcsoft.homelink.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.arcsoft.privarex.database.CipherDbHelper;

import java.util.ArrayList;

/**
 * Content provider over the tables of one database: each path added with addMapping/addTable
 * (and path/anything, e.g. an appended device id) reads and writes the table of its Schema.
 */
public abstract class BaseDataProvider extends ContentProvider {
	/**
	 * Must be set through setDatabase or addHelper before any query or write, since every
	 * operation dereferences it.
	 */
	protected CipherDbHelper databaseHelper;
	private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
	private final ArrayList<Schema> schemas = new ArrayList<Schema>();
	private final ArrayList<String> mimeTypes = new ArrayList<String>();

	@Override
	public boolean onCreate() {
		return true;
	}

	public void setDatabase(CipherDbHelper helper) {
		databaseHelper = helper;
	}

	public void addHelper(CipherDbHelper helper) {
		setDatabase(helper);
	}

	public void addMapping(String authority, String path, String mimeSubtype, Schema schema) {
		// Codes follow call order: the first mapping gets 0 and the second gets 1, so they index
		// schemas and mimeTypes directly.
		int code = schemas.size();
		schemas.add(schema);
		mimeTypes.add("vnd.android.cursor.dir/" + mimeSubtype);
		matcher.addURI(authority, path, code);
		// The wildcard form matches exactly one more segment; e.g. for path peers, peers/abc
		// matches but peers/abc/def does not.
		matcher.addURI(authority, path + "/*", code);
	}

	public void addTable(String authority, String path, String mimeSubtype, Schema schema) {
		addMapping(authority, path, mimeSubtype, schema);
	}

	private Schema schemaFor(Uri uri) {
		int code = matcher.match(uri);
		// UriMatcher gives NO_MATCH (-1) for unknown URIs, which every data operation turns into
		// IllegalArgumentException.
		if (code < 0) {
			throw new IllegalArgumentException("Invalid URI: " + uri);
		}
		return schemas.get(code);
	}

	@Override
	public String getType(Uri uri) {
		int code = matcher.match(uri);
		// getType returns null instead of throwing, and the same dir type for both URI forms.
		return code < 0 ? null : mimeTypes.get(code);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Schema schema = schemaFor(uri);
		// Only the table comes from the URI; an extra segment does not narrow the rows, so filters
		// must go in selection.
		Cursor cursor = databaseHelper.getDatabase().query(schema.getTableName(), projection, selection, selectionArgs, null, null, sortOrder);
		if (cursor != null) {
			// Registering the query URI lets notifyChange on that same URI reach this cursor's
			// observers.
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Schema schema = schemaFor(uri);
		long id = databaseHelper.getDatabase().insert(schema.getTableName(), null, values);
		// SQLiteDatabase.insert returns -1 on failure; then null is returned and no one is
		// notified.
		if (id < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		// E.g. inserting through peers with new row id 12 returns peers/12, which the wildcard
		// mapping also matches.
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		Schema schema = schemaFor(uri);
		int count = databaseHelper.getDatabase().update(schema.getTableName(), values, selection, selectionArgs);
		// Observers are notified only when rows actually changed.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		Schema schema = schemaFor(uri);
		int count = databaseHelper.getDatabase().delete(schema.getTableName(), selection, selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}
}
