/*
 * Keeps the current account's rows behind LinkDataProvider.RECORD_VIDEOS_URI in step with lists of
 * RecordData, and builds file URLs for records. saveEntries looks up stored rows by itemid and
 * originapath. It refreshes metadata on rows whose filesize is unchanged and bulk-inserts the
 * rest, stamping each written row with the caller's timestamp. The deleteStale methods then remove
 * rows of one filetype whose timestamp differs. Every delete and update is limited to the account
 * id from P2pManager.buildFullUserId, and start times are turned into day names by one shared
 * static formatter.
 */
package com.arcsoft.homelink.database;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.utils.TimeZoneUtils2;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.engine.data.RecordData;
import com.arcsoft.homelink.LinkDataProvider;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.arcsoft.util.SpellUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class RecordDatabaseUtils {
	/**
	 * Shared by buildContentValues and updateEntryMetadata; each call sets its time zone just
	 * before formatting, so the zone of the most recent call stays set on it.
	 */
	private static DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd",
			Locale.getDefault());
	/**
	 * Column order matters: index 1 is read as originapath and index 2 as filesize by the
	 * query helpers below.
	 */
	private static final String[] FILE_PROJECTION = { "_id", "originapath", "filesize" };

	/**
	 * 删除当前账号下文件类型为0的记录
	 */
	public static int deleteFileRecords(Context context) {
		// Removes only rows with filetype 0 of the current account and returns the provider's
		// deleted-row count.
		StringBuilder selection = new StringBuilder();
		selection.append("filetype").append("=? AND ")
				.append("account").append("=?");
		String[] selectionArgs = { String.valueOf(0),
				P2pManager.buildFullUserId(context) };
		return context.getContentResolver().delete(
				LinkDataProvider.RECORD_VIDEOS_URI, selection.toString(),
				selectionArgs);
	}

	/**
	 * 删除当前账号下的全部根条目(itemid为-1)
	 */
	public static int deleteRootRecords(Context context) {
		StringBuilder selection = new StringBuilder();
		selection.append("itemid").append("=? AND ")
				.append("account").append("=?");
		// The "-1" itemid is the same value that queryRootItems selects and deleteByName matches.
		String[] selectionArgs = { "-1", P2pManager.buildFullUserId(context) };
		return context.getContentResolver().delete(
				LinkDataProvider.RECORD_VIDEOS_URI, selection.toString(),
				selectionArgs);
	}

	/**
	 * Deletes rows of the current account with itemid -1 and exactly this name under every macid,
	 * since macid is not in the selection; returns the deleted-row count.
	 */
	public static int deleteByName(Context context, String name) {
		StringBuilder selection = new StringBuilder();
		selection.append("itemid").append("=? AND ")
				.append("name").append("=? AND ")
				.append("account").append("=?");
		String[] selectionArgs = { "-1", name, P2pManager.buildFullUserId(context) };
		return context.getContentResolver().delete(
				LinkDataProvider.RECORD_VIDEOS_URI, selection.toString(),
				selectionArgs);
	}

	/**
	 * Deletes the current account's rows with filetype 100 whose timestamp differs from the given
	 * one, so rows not written by saveEntries or updateEntryMetadata with that timestamp are
	 * removed. An empty or null macid widens the delete to all devices.
	 */
	public static int deleteStaleVideos(Context context, String macid,
			long timestamp) {
		StringBuilder selection = new StringBuilder();
		if (TextUtils.isEmpty(macid)) {
			selection.append("filetype").append("=? AND ").append("account").append("=? AND ").append("timestamp").append("<>?");
		} else {
			selection.append("macid").append("=? AND ").append("filetype").append("=? AND ").append("account").append("=? AND ").append("timestamp").append("<>?");
		}
		// The argument order must follow the clause built above, with macid first only when it was
		// added to the selection.
		String[] selectionArgs = TextUtils.isEmpty(macid) 
				? new String[] { String.valueOf(100), P2pManager.buildFullUserId(context), String.valueOf(timestamp) }
				: new String[] { macid, String.valueOf(100), P2pManager.buildFullUserId(context), String.valueOf(timestamp) };
		return context.getContentResolver().delete(LinkDataProvider.RECORD_VIDEOS_URI, selection.toString(), selectionArgs);
	}

	/**
	 * Same as deleteStaleVideos, but for rows with filetype 200.
	 */
	public static int deleteStalePhotos(Context context, String macid,
			long timestamp) {
		StringBuilder selection = new StringBuilder();
		if (TextUtils.isEmpty(macid)) {
			selection.append("filetype").append("=? AND ").append("account").append("=? AND ").append("timestamp").append("<>?");
		} else {
			selection.append("macid").append("=? AND ").append("filetype").append("=? AND ").append("account").append("=? AND ").append("timestamp").append("<>?");
		}
		String[] selectionArgs = TextUtils.isEmpty(macid) 
				? new String[] { String.valueOf(200), P2pManager.buildFullUserId(context), String.valueOf(timestamp) }
				: new String[] { macid, String.valueOf(200), P2pManager.buildFullUserId(context), String.valueOf(timestamp) };
		return context.getContentResolver().delete(LinkDataProvider.RECORD_VIDEOS_URI, selection.toString(), selectionArgs);
	}

	/**
	 * Returns true when at least one record's name matches a root row name for macid, whether or
	 * not the deletes that follow remove any row.
	 */
	public static boolean deleteEntries(Context context,
			String macid, List<RecordData> recordDatas, long timestamp) {
		List<RecordData> delDatas = new ArrayList<RecordData>();
		// Names come from rows with itemid -1 under macid, and matching is exact through
		// List.contains; a name that appears in two records leads to two deletes, and the second
		// removes nothing.
		List<String> videoNames = queryNames(context, macid);
		int total = recordDatas.size();
		for (int i = 0; i < total; i++) {
			RecordData data = recordDatas.get(i);
			if (videoNames.contains(data.name)) {
				delDatas.add(data);
			}
		}

		final int numBatchs = delDatas.size();
		boolean deleted = false;
		if (numBatchs > 0) {
			deleted = true;
			for (int i = 0; i < numBatchs; i++) {
				deleteByName(context, delDatas.get(i).name);
			}
		}
		return deleted;
	}

	/**
	 * Splits the records with isUnchanged. Records whose originapath is stored with the same
	 * filesize only get their metadata refreshed through updateEntryMetadata, while new or resized
	 * records are bulk-inserted as full rows. Returns true only when a bulk insert was issued.
	 */
	public static boolean saveEntries(Context context,String macid,
			List<RecordData> recordDatas, long timestamp) {
		List<ContentValues> contentValues = new ArrayList<ContentValues>();
		List<RecordData> needInsertBatchs = new ArrayList<RecordData>();

		// One query fetches the stored filesizes for all records at once, keyed by originapath.
		Map<String, String> queryOriginPaths = queryOriginPathMap(
				context, macid, recordDatas);
		final int total = recordDatas.size();
		for (int i = 0; i < total; i++) {
			RecordData itemData = recordDatas.get(i);
			if (!isUnchanged(itemData, queryOriginPaths)) {
				contentValues.add(buildContentValues(context,macid, itemData, timestamp));
			} else {
				needInsertBatchs.add(itemData);
			}
		}

		ContentResolver cr = context.getContentResolver();
		final int updateSize = needInsertBatchs.size();
		// Updates run as one provider call per record, all before the bulk insert.
		if (updateSize > 0) {
			for (int i = 0; i < updateSize; i++) {
				updateEntryMetadata(context, cr, needInsertBatchs.get(i),
						macid, timestamp);
			}
		}

		boolean performed = false;
		cr = context.getContentResolver();
		if (contentValues.size() > 0) {
			performed = true;
			System.currentTimeMillis();
			ContentValues[] c = new ContentValues[contentValues.size()];
			contentValues.toArray(c);
			// The macid is appended to the URI as an encoded path segment; a null macid becomes
			// the text "null" through string concatenation.
			Uri uri = Uri.withAppendedPath(LinkDataProvider.RECORD_VIDEOS_URI,
					Uri.encode("" + macid));
			cr.bulkInsert(uri, c);
		}
		return performed;
	}

	/**
	 * Inserts one full row for the record under the URI with macId appended and always returns
	 * true; a null macId is appended as "null".
	 */
	public static boolean insertEntry(Context context, String macId, RecordData itemData,long timestamp) {
		boolean performed = false;
		performed = true;
		Uri uri = Uri.withAppendedPath(LinkDataProvider.RECORD_VIDEOS_URI,Uri.encode(""+macId));
		context.getContentResolver().insert(uri, buildContentValues(context, macId, itemData, timestamp));
		return performed;
	}

	/**
	 * Copies a row into an insert operation by column position, so the cursor must carry the
	 * columns in exactly this order from index 1, and index 0 is not copied. filetime is read as a
	 * long and every other column as a string.
	 */
	public static ContentProviderOperation toInsertOperation(Cursor cursor) {
		return ContentProviderOperation
				.newInsert(LinkDataProvider.RECORD_VIDEOS_URI)
				.withValue("account", cursor.getString(1))
				.withValue("createtime", cursor.getString(2))
				.withValue("datename", cursor.getString(3))
				.withValue("duration", cursor.getString(4))
				.withValue("filesize", cursor.getString(5))
				.withValue("filetype", cursor.getString(6))
				.withValue("helppath", cursor.getString(7))
				.withValue("itemid", cursor.getString(8))
				.withValue("macid", cursor.getString(9))
				.withValue("macname", cursor.getString(10))
				.withValue("mode", cursor.getString(11))
				.withValue("name", cursor.getString(12))
				.withValue("namefirstspell", cursor.getString(13))
				.withValue("namefullspell", cursor.getString(14))
				.withValue("nasid", cursor.getString(15))
				.withValue("nasname", cursor.getString(16))
				.withValue("originapath", cursor.getString(17))
				.withValue("ownerid", cursor.getString(18))
				.withValue("starttime", cursor.getString(19))
				.withValue("thumbpath", cursor.getString(20))
				.withValue("timestamp", cursor.getString(21))
				.withValue("timezone", cursor.getString(22))
				.withValue("timezoneid", cursor.getString(23))
				.withValue("version", cursor.getString(24))
				.withValue("filetime", cursor.getLong(25))
				.build();
	}

	/**
	 * Renames the row that matches macId, item id and account, and recomputes the two spelling
	 * columns stored with the name; returns the updated-row count.
	 */
	public static int updateName(Context context,ContentResolver cr, String id, String macId, String name) {
		StringBuilder where = new StringBuilder();
		where.append("macid").append("=? AND ").append("itemid").append("=? AND ").append("account").append("=?");
		String[] args = { macId, id, P2pManager.buildFullUserId(context)};
		// A first spelling that, once upper-cased, is not made only of ASCII letters (for example
		// empty, or containing a digit) is stored as "~".
		String namefirstspell = SpellUtils.getFirstSpell(name).toUpperCase();
		if(!namefirstspell.matches("[a-zA-Z]+")){
			namefirstspell = "~";
		}
		String namefullspell = SpellUtils.getFullSpell(name);
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("namefirstspell", namefirstspell);
		values.put("namefullspell", namefullspell);
		return cr.update(LinkDataProvider.RECORD_VIDEOS_URI, values, where.toString(), args);
	}

	/**
	 * Refreshes timestamp, thumbnail, duration, macid, datename, time zone id and filetime of rows
	 * matching the record's itemid and account, leaving name, size and path as stored; returns the
	 * updated-row count.
	 */
	public static int updateEntryMetadata(Context context, ContentResolver cr,
			RecordData recordData, String macId, long timestamp) {
		StringBuilder buf = new StringBuilder();
		buf.append("itemid").append("=? AND ")
				.append("account").append("=?");
		// The filter uses itemid and account only, so a matching itemid is updated under every
		// macid of the account, and macid is then set from the record.
		String[] args = { String.valueOf(recordData.itemId),
				P2pManager.buildFullUserId(context) };
		// A null nasId throws NullPointerException here, before anything is written.
		boolean isCloud = recordData.nasId.equals("ArcSoftCloud");
		long starttime = 0;
        // Cloud records carry the start time as seconds in a numeric string, so "86400" gives
        // 86400; others are parsed by Date.parse into milliseconds and divided by 1000. Any parse
        // failure leaves starttime at 0, so datename becomes the epoch day in the record's zone.
        try {
        	if(isCloud){
        		starttime = Long.parseLong(recordData.startTime);
        	}else{
        		starttime = Date.parse(recordData.startTime) / 1000;
        	}
        } catch (Exception ex) {
            
        }
        dateFormat.setTimeZone(TimeZone.getTimeZone(TimeZoneUtils2.findZoneId(recordData.timeZoneId)));
    	String datename = dateFormat.format(new Date(starttime * 1000));
		ContentValues values = new ContentValues();
		values.put("timestamp", String.valueOf(timestamp));
		values.put("thumbpath", recordData.thumbPath);
		values.put("duration", recordData.duration);
		values.put("macid", recordData.macId);
		values.put("datename", datename);
		values.put("timezoneid", recordData.timeZoneId);
		values.put("filetime", recordData.fileTime);
		int updated = cr.update(LinkDataProvider.RECORD_VIDEOS_URI, values, buf.toString(), args);
		return updated;
	}

	/**
	 * True only when a stored row has the record's originapath and its filesize text equals
	 * String.valueOf(fileSize): stored "1024" with fileSize 1024 gives true, while stored "2048"
	 * or no row gives false.
	 */
	private static boolean isUnchanged(RecordData newItem,
			Map<String, String> oldItemsWithOriginPost) {
		String oldItem = oldItemsWithOriginPost.get(newItem.originPath);
		if (oldItem == null) {
			return false;
		} else {
			if (oldItem.equals(String.valueOf(newItem.fileSize))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Collects the names of rows with itemid -1 for macId. Returns an empty list when the query
	 * yields null or no rows, and always closes the cursor.
	 */
	private static List<String> queryNames(Context context, String macId) {
		Cursor cursor = null;
		try {
			List<String> names = new ArrayList<String>();
			cursor = queryRootItems(context, macId);
			while (cursor != null && cursor.moveToNext()) {
				// Column 1 of the projection (name) is collected and compared with record names by
				// the caller.
				names.add(cursor.getString(1));
			}
			return names;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * @param context
	 * @param macId
	 * @param videos
	 * @return 以originapath为键、filesize为值的Map
	 */
	private static Map<String, String> queryOriginPathMap(Context context,
			String macId, List<RecordData> videos) {
		// Returns an empty map when the cursor is null. When several rows share an originapath,
		// the one read last, which has the highest itemid under the ascending sort, overwrites the
		// others.
		Cursor cursor = null;
		try {
			Map<String, String> items = new HashMap<String, String>();
			cursor = queryEntriesByPaths(context, macId, videos);
			while (cursor != null && cursor.moveToNext()) {
				items.put(cursor.getString(1), cursor.getString(2));
			}
			return items;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	/**
	 * 查询指定macid下的根条目
	 */
	private static Cursor queryRootItems(Context context, String macId) {
		StringBuilder buf = new StringBuilder();
		buf.append("macid").append("=? AND ")
				.append("itemid").append("=?");
		// The cloud load has no macid; its records are stored with "" (VideoRecordBatcher.fillEmptyStrings).
		String[] args = { macId == null ? "" : macId, "-1" };
		Cursor cursor = context.getContentResolver()
				.query(LinkDataProvider.RECORD_VIDEOS_URI, new String[] { "_id", "name" },
						buf.toString(), args, "itemid ASC");
		return cursor;
	}

	/**
	 * Builds one OR clause with a pair of placeholders per record. For two records the selection
	 * is ((itemid=? AND originapath=?) or (itemid=? AND originapath=?)), with arguments id0,
	 * path0, id1, path1. The clause matches on these pairs alone.
	 */
	private static Cursor queryEntriesByPaths(Context context, String macId,
			List<RecordData> videos) {
		StringBuilder selection = new StringBuilder();
		selection.append("(");
		int length = videos.size();
		String[] selectionArgs = new String[length * 2];
		for (int i = 0; i < length; i++) {
			selection.append("(");
			selection.append("itemid").append("=? AND ");
			selection.append("originapath").append("=?");
			selection.append(")");
			if (i < length - 1) {
				selection.append(" or ");
			}
			RecordData itemResult = videos.get(i);
			// Argument slots 2i and 2i+1 line up with the i-th pair of placeholders in the clause.
			selectionArgs[i * 2] = String.valueOf(itemResult.itemId);
			selectionArgs[i * 2 + 1] = itemResult.originPath;
		}
		selection.append(")");
		return context.getContentResolver().query(
				LinkDataProvider.RECORD_VIDEOS_URI, FILE_PROJECTION,
				selection.toString(), selectionArgs,
				"itemid ASC");
	}

	/**
	 * Builds a complete row for insertion, holding the start time in seconds, the formatted day
	 * name, the two name spellings and the current account id.
	 */
	private static ContentValues buildContentValues(Context context,
			final String macId, final RecordData itemData, final long timestamp) {
		ContentValues values = new ContentValues();
		// Start time and datename follow the same rules as in updateEntryMetadata, including a
		// start time of 0 on a parse failure and an exception on a null nasId.
		boolean isCloud = itemData.nasId.equals("ArcSoftCloud");
		long starttime = 0;
        try {
        	if(isCloud){
        		starttime = Long.parseLong(itemData.startTime);
        	}else{
        		starttime = Date.parse(itemData.startTime) / 1000;
        	}
        } catch (Exception ex) {
            
        }
        dateFormat.setTimeZone(TimeZone.getTimeZone(TimeZoneUtils2.findZoneId(itemData.timeZoneId)));
    	String datename = dateFormat.format(new Date(starttime * 1000));
		// Same "~" fallback for the first spelling as in updateName.
		String namefirstspell = SpellUtils.getFirstSpell(itemData.name).toUpperCase();
		if(!namefirstspell.matches("[a-zA-Z]+")){
			namefirstspell = "~";
		}
		String namefullspell = SpellUtils.getFullSpell(itemData.name);
		
		values.put("starttime", starttime);
		values.put("macid", itemData.macId);
		values.put("macname", itemData.macName);
		values.put("nasid", itemData.nasId);
		values.put("nasname", itemData.nasName);
		values.put("originapath", itemData.originPath);
		values.put("timestamp", timestamp);
		values.put("createtime", itemData.createTime);
		values.put("duration", itemData.duration);
		values.put("filesize", itemData.fileSize);
		values.put("name", itemData.name);
		values.put("helppath", itemData.helpPath);
		values.put("thumbpath", itemData.thumbPath);
		values.put("mode", itemData.mode);
		values.put("itemid", itemData.itemId);
		values.put("ownerid", itemData.ownerId);
		values.put("version", itemData.version);
		values.put("timezone", itemData.timeZone);
		values.put("account",
				P2pManager.buildFullUserId(context));
		values.put("filetype", itemData.fileType);
		values.put("datename", datename);
		values.put("timezoneid", itemData.timeZoneId);
		values.put("namefirstspell", namefirstspell);
		values.put("namefullspell", namefullspell);
		values.put("filetime", itemData.fileTime);
		return values;
	}

	/**
	 * 获取录像或图片的URL
	 * @param token
	 * @param record
	 * @param isVideo
	 * @return
	 */
	public static String buildRecordUrl(String token, RecordVideoInfo record, boolean isVideo) {
		// A null record yields an empty string.
		if (record == null) {
			return "";
		}
		String url = "";
		StringBuilder sb = new StringBuilder();
		// Storage type 1 uses the stored file or thumbnail URL as it is. Any other type builds a
		// server URL from serverUrl, the app key, the token and fileId, such as
		// S/core/v1/file/download?client_id=K&token=T&fileId=7&version=2 for a video with version
		// 2. Thumbnail URLs get no version parameter.
		if (record.getStorageType() == 1) {
			url = isVideo ? record.getFileUrl() : record.getThumbUrl();
		}else{
			String spec = isVideo?"download":"thumbnail";
			sb.append(record.getServerUrl()).append("/core/v1/file/").append(spec);
			sb.append("?client_id=").append(CoreCloudAPI.getInstance().getAppKey());
			sb.append("&token=").append(token).append("&fileId=").append(record.getFileId());
			sb.append(isVideo?"&version="+record.getVersion():"");
			url = sb.toString();
		}
		return url;
	}
	
	/**
	 * 获取文件下载或缩略图的URL
	 * @param token
	 * @param baseUrl
	 * @param fileId
	 * @param isVideo
	 * @return
	 */
	public static String buildFileUrl(String token, String baseUrl, long fileId, boolean isVideo){
		// Same URL layout as buildRecordUrl uses for other storage types, but the base URL and
		// fileId are passed in directly and downloads always carry version 1.
		StringBuilder sb = new StringBuilder();
		String spec = !isVideo? "thumbnail":"download";
		sb.append(baseUrl).append("/core/v1/file/").append(spec);
		sb.append("?client_id=").append(CoreCloudAPI.getInstance().getAppKey());
		sb.append("&token=").append(token).append("&fileId=").append(fileId);
		sb.append(!isVideo? "":"&version=1");
		return sb.toString();
	}

}
