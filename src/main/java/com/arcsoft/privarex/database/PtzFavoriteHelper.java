/*
 * Reads and writes favorite rows through a ContentResolver at PtzFavoriteTable.CONTENT_URI, keyed
 * by the ptzId column. saveFavorite calls exists, which goes through queryByPtzId, and then either
 * updates the matching row or inserts a new one. buildInsertOperation yields the same insert as a
 * batch operation. Both map CacheRow getters to columns the same way: getName to ptzId, getType to
 * name, getStatus to tilt, getFlags to pan, getPath to srcId, getVersion to status, getThumbnail
 * to picUrl and getExtra to createdtime. deleteByPtzId and listBySrcId delete or read rows by
 * equality on a single column.
 */
package com.arcsoft.privarex.database;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CacheRow;

import java.util.ArrayList;

public class PtzFavoriteHelper {
	private static String TAG = "PtzFavoriteInfoHelper" ;
	
	/**
	 * Does nothing if either argument is null. The key column is written only on the insert
	 * branch, so an update keeps the stored ptzId and changes only the other seven columns.
	 */
	public static void saveFavorite(ContentResolver resolver, CacheRow ptzFavorite) {
		if (resolver == null || ptzFavorite == null) {
			return;
		}

		// update first
		String where = String.format("%s=?",
				"ptzId");

		String[] whereArgs = { String.valueOf(ptzFavorite.getName())
				};

		ContentValues values = new ContentValues();
		values.put("name", ptzFavorite.getType());
		values.put("tilt", ptzFavorite.getStatus());
		values.put("pan", ptzFavorite.getFlags());
		values.put("srcId", ptzFavorite.getPath());
		values.put("status", ptzFavorite.getVersion());
		values.put("picUrl", ptzFavorite.getThumbnail());
		values.put("createdtime", ptzFavorite.getExtra());

		if (exists(resolver, ptzFavorite.getName())) {
			resolver.update(PtzFavoriteTable.CONTENT_URI, values, where, whereArgs);
			
		} else {
			values.put("ptzId", ptzFavorite.getName());
			resolver.insert(PtzFavoriteTable.CONTENT_URI, values);
		}
	}
	
	/**
	 * Unlike saveFavorite, this makes no existence check, so the caller decides whether a new row
	 * is wanted for this ptzId.
	 */
	public static ContentProviderOperation buildInsertOperation(CacheRow ptzFavorite) {
		ContentProviderOperation.Builder builder = ContentProviderOperation
        .newInsert(PtzFavoriteTable.CONTENT_URI);
		builder.withValue("ptzId", ptzFavorite.getName());
		builder.withValue("name", ptzFavorite.getType());
		builder.withValue("createdtime", ptzFavorite.getExtra());
		builder.withValue("picUrl", ptzFavorite.getThumbnail());
		builder.withValue("srcId", ptzFavorite.getPath());
		builder.withValue("tilt", ptzFavorite.getStatus());
		builder.withValue("pan", ptzFavorite.getFlags());
		builder.withValue("status", ptzFavorite.getVersion());
		
		return builder.build();
	}
	
	/**
	 * Returns false when the query yields no cursor. A match is confirmed by comparing column
	 * index 1 of each row with favoriteId, ignoring case, so the result depends on that position
	 * in the default projection. The cursor is closed even if reading throws.
	 */
	public static boolean exists(ContentResolver resolver, String favoriteId) {
		boolean existPtzFavorite = false;
		Cursor cursor = queryByPtzId(resolver, favoriteId);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					if (favoriteId.equalsIgnoreCase(cursor.getString(1))) {
						existPtzFavorite = true;
						break;
					}
				}
			} finally {
				cursor.close();
			}
		}
		return existPtzFavorite;
	}

	public static Cursor queryByPtzId(ContentResolver resolver, String ptzId) {
		String where = String.format("%s=?",
				"ptzId");
						
		String[] whereArgs = { ptzId };

		// A null projection asks for every column, which is what exists relies on when it reads
		// column index 1.
		return resolver.query(PtzFavoriteTable.CONTENT_URI, null, where, whereArgs, null);
	}
	
	public static void deleteByPtzId(ContentResolver resolver, String ptzId) {
		String where = String.format("%s=?",
				"ptzId");
		String[] whereArgs = { ptzId };
		resolver.delete(PtzFavoriteTable.CONTENT_URI, where, whereArgs);
	}
	
	/**
	 * Never returns null: a null cursor is logged and gives an empty list.
	 */
	public static ArrayList<CacheRow> listBySrcId(ContentResolver resolver, String srcId) {
		ArrayList<CacheRow> favorites = new ArrayList<CacheRow>();
		String where = String.format("%s=?",
				"srcId");
		String[] whereArgs = { srcId };
		Cursor cursor = resolver.query(PtzFavoriteTable.CONTENT_URI, null, where, whereArgs, null);
		if (cursor != null) {
			if(cursor.moveToFirst()){
				do{
					try {
						// A row that CacheRow.fromCursor cannot convert is skipped, and the rows
						// before and after it are still collected.
						favorites.add(CacheRow.fromCursor(cursor));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}while(cursor.moveToNext());
			}
			cursor.close();
		} else {
			Logger.debug(TAG, String.format("Cursor is null: %1$s, %2$s, %3$s", 
					PtzFavoriteTable.CONTENT_URI, where, srcId));
		}
		return favorites;
	}
}
