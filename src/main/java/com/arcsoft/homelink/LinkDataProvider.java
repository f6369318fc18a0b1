/*
 * Content provider over the app's SQLCipher file database that serves peer, record-video and
 * event-video tables under one authority. attachInfo sets up the database helper and registers the
 * path-to-schema mappings that the base class routes on. applyBatch wraps the base batch logic in
 * a single transaction.
 */
package com.arcsoft.homelink;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import com.arcsoft.homelink.database.BaseDataProvider;
import com.arcsoft.homelink.database.EventVideoEntry;
import com.arcsoft.homelink.database.FileDatabaseHelper;
import com.arcsoft.homelink.database.PeerEntry;
import com.arcsoft.homelink.database.RecordVideoEntry;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

public class LinkDataProvider extends BaseDataProvider {
    public static final Uri AUTHORITY_URI = Uri
            .parse("content://com.cmcc.hemuyi.provider.data");
    public static final Uri PEERS_URI = Uri.withAppendedPath(AUTHORITY_URI,
            "peers");
    public static final Uri MVPS_URI = Uri.withAppendedPath(AUTHORITY_URI,
            "mvps");
    public static final Uri RECORD_VIDEOS_URI = Uri.withAppendedPath(
            AUTHORITY_URI, "recordvideos");
    public static final Uri EVENT_VIDEOS_URI = Uri.withAppendedPath(
            AUTHORITY_URI, "eventvideos");

	/**
	 * super.attachInfo must run first because it stores the Context that getContext() hands to the
	 * helper; each addMapping ties an authority and path to its type string and schema.
	 */
	@Override
	public void attachInfo(Context context,ProviderInfo info){
		super.attachInfo(context,info);
        setDatabase(new FileDatabaseHelper(getContext()));
        addMapping("com.cmcc.hemuyi.provider.data", "peers", "vnd.cooliris.picasa.peers",PeerEntry.SCHEMA);
        addMapping("com.cmcc.hemuyi.provider.data", "recordvideos","vnd.cooliris.picasa.recordvideos", RecordVideoEntry.SCHEMA);
        addMapping("com.cmcc.hemuyi.provider.data", "eventvideos","vnd.cooliris.picasa.eventvideos", EventVideoEntry.SCHEMA);
	}
	
    // Runs the whole batch inside a single database transaction.
    @Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException{
        SQLiteDatabase db = databaseHelper.getDatabase();
        db.beginTransaction();
		try{
			ContentProviderResult[] results = super.applyBatch(operations);
			// If any operation throws, this line is skipped and endTransaction below rolls the
			// whole batch back, so callers see either every delete or none.
			db.setTransactionSuccessful();
			return results;
		}finally{
			db.endTransaction();
		}
    }
}
