/*
 * Wraps the camera table of a SQLCipher database: it creates and drops the table, runs query,
 * insert, update and delete against it, and converts a row into a CameraInfo. The provider builds
 * one adapter per call, so no state is kept beyond the database handle. cursorToCameraInfo reads
 * columns by position, so it expects rows in CAMERA_COLUMNS order, which is what query returns
 * when no projection is given.
 */
package com.arcsoft.privarex.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.ArrayFormatter;

import net.sqlcipher.database.SQLiteDatabase;

public class CameraDbAdapter {

	/**
	 * CONTENT_URI is what clients address. TABLE_URI's path serves as both the matcher path and
	 * the table name. ID_URI is the prefix of the row URIs that insert returns.
	 */
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.cmcc.hemuyi.provider.cache/camera");
	public static final Uri TABLE_URI = Uri.parse("camera");
	public static final Uri ID_URI = Uri
			.parse("content://com.cmcc.hemuyi.provider.cache/camera/id/");

	private final String tag = "CameraDbAdapter";
	private final net.sqlcipher.database.SQLiteDatabase database;

	public CameraDbAdapter(SQLiteDatabase database) {
		this.database = database;
	}

	/**
	 * Order matters: cursorToCameraInfo and createTable both follow this sequence, so a new column
	 * must be added at the same position in all three places.
	 */
	private static final String[] CAMERA_COLUMNS = new String[] { "_id", "email",
			"name", "resourceid", "deviceid", "livepreviewurl", "thumbnailurl",
			"latestdvrcheckedtime", "feature", "serviceid", "timezone", "dvrdays",
			"dvrstatus", "dvrservicename", "sortindex", "timestamp", "hdvideo",
			"storeId", "storeName", "cityName", "provinceName", "followType",
			"friendlyId", "provinceId", "cityId", "countryId", "companyId",
			"sharestatus", "shareid", "hemu_smb_store_token" };

	/**
	 * Column 1 supplies both the id and the internal id, column 14 both the index and the source
	 * type, and column 0 the priority. Columns 17 to 26 fill the SmbAdditionCameraInfo in order,
	 * starting with storeId as its type. A cursor built with a shorter or reordered projection
	 * makes these positional reads fail or return the wrong fields.
	 */
	public static CameraInfo cursorToCameraInfo(Cursor cursor) {
		String id = cursor.getString(1);
		int index = cursor.getInt(14);
		CameraInfo cam = new CameraInfo(id, index);
		
		cam.setPriority(cursor.getInt(0));
		cam.setInternalId(cursor.getString(1));
		cam.setDisplayName(cursor.getString(2));
		cam.setSrcId(cursor.getString(3));
		cam.setDid(cursor.getString(4));
		cam.setOrderId(cursor.getString(5));
		cam.setThumbnailUrl(cursor.getString(6));
		cam.setOwnerName(cursor.getString(7));
		cam.setFeatureFlags(cursor.getInt(8));
		cam.setServiceId(cursor.getInt(9));
		cam.setTimeZone(cursor.getString(10));
		cam.setDvrDays(cursor.getInt(11));
		cam.setStatus(cursor.getInt(12));
		cam.setServiceName(cursor.getString(13));
		cam.setSourceType(cursor.getInt(14));
		cam.setNickname(cursor.getString(15));
		cam.setHdVideo(cursor.getString(16));

		CameraInfo.SmbAdditionCameraInfo smbInfo = new CameraInfo.SmbAdditionCameraInfo();
		smbInfo.setType(cursor.getInt(17));
		smbInfo.setIp(cursor.getString(18));
		smbInfo.setUsername(cursor.getString(19));
		smbInfo.setPassword(cursor.getString(20));
		smbInfo.setIndex(cursor.getInt(21));
		smbInfo.setMac(cursor.getString(22));
		smbInfo.setPort(cursor.getInt(23));
		smbInfo.setHttpPort(cursor.getInt(24));
		smbInfo.setRtspPort(cursor.getInt(25));
		smbInfo.setMode(cursor.getInt(26));
		cam.setSmbInfo(smbInfo);

		cam.setShareStatus(cursor.getInt(27));// sharestatus
		cam.setDeviceKey(cursor.getString(28));// shareid
		cam.setAlias(cursor.getString(29));
		return cam;
	}

	/**
	 * Uses a plain CREATE TABLE, so this must run only when the camera table is absent, for
	 * example after dropTable. The index built afterwards covers resourceid.
	 */
	public void createTable() {
		String create = "CREATE TABLE camera" + " ("
				+ "_id INTEGER PRIMARY KEY,"
				+ "email TEXT," 
				+ "name TEXT," 
				+ "resourceid TEXT,"
				+ "deviceid TEXT," 
				+ "livepreviewurl TEXT," 
				+ "thumbnailurl TEXT," 
				+ "latestdvrcheckedtime TEXT," 
				+ "feature INTEGER," 
				+ "serviceid INTEGER," 
				+ "timezone TEXT," 
				+ "dvrdays INTEGER," 
				+ "dvrstatus INTEGER," 
				+ "dvrservicename TEXT," 
				+ "sortindex INTEGER," 
				+ "timestamp TEXT," 
				+ "hdvideo TEXT," 
				+ "storeId INTEGER," 
				+ "storeName TEXT," 
				+ "cityName TEXT," 
				+ "provinceName TEXT," 
				+ "followType INTEGER," 
				+ "friendlyId TEXT,"
				+ "provinceId INTEGER,"
				+ "cityId INTEGER,"
				+ "countryId INTEGER,"
				+ "companyId INTEGER,"
				+ "sharestatus INTEGER,"
				+ "shareid TEXT,"
				+ "hemu_smb_store_token TEXT"
				+ ");";
		database.execSQL(create);
		create = "create index if not exists email_index on camera(resourceid);";
		database.execSQL(create);
	}

	public void dropTable() {

		database.execSQL("DROP TABLE IF EXISTS camera");
	}

	/**
	 * A null projection selects every column in CAMERA_COLUMNS. Any exception is logged and
	 * swallowed, so callers, including the provider's query, receive null instead of an error.
	 */
	public Cursor query(String[] columns, String where, String[] whereArgs,
			String sortOrder) {
		Cursor result = null;
		result = null;

		try {
			Logger.debug(
					tag,
					String.format("Query: projection=[%s], selection=[%s], args=[%s], order=[%s]", 
							ArrayFormatter.join(columns), where,
							ArrayFormatter.join(whereArgs), sortOrder));

			result = database.query(TABLE_URI.getPath(),
					null == columns ? CAMERA_COLUMNS : columns, where,
					whereArgs, null, null, sortOrder);
		} catch (Exception ex) {
			Logger.error(tag, "Query occur unexpected error: " + ex.getMessage());
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * The input values are copied, and null becomes an empty set of values. A row id of 0 or less
	 * throws, since SQLiteDatabase.insert reports failure as -1. Otherwise the id is appended to
	 * ID_URI as its last segment; for example, id 5 gives a URI ending in "camera/id/5".
	 */
	public Uri insert(ContentValues initialValues) {
		ContentValues values = null;
		long rowID = 0;

		if (null != initialValues) {
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}

		rowID = database.insert(TABLE_URI.getPath(), null, values);
		if (rowID <= 0) {
			throw new SQLException("Failed to insert row into server db");
		}

		Uri rowUri = ContentUris.withAppendedId(ID_URI, rowID);

		return rowUri;
	}

	/**
	 * Both update and delete return the affected row count, which is 0 when nothing matches.
	 * Unlike query, they let exceptions propagate to the caller.
	 */
	public int update(ContentValues values, String where, String[] whereArgs) {
		int count = 0;
		count = database.update(TABLE_URI.getPath(), values, where, whereArgs);

		return count;
	}

	public int delete(String where, String[] whereArgs) {
		int count = 0;
		count = database.delete(TABLE_URI.getPath(), where, whereArgs);

		return count;
	}
}
