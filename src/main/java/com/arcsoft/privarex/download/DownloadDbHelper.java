/*
 * Opens the encrypted SQLCipher download database and builds its tables from DownInfoEntry.SCHEMA;
 * the database file name depends on a configuration comparison.
 */
package com.arcsoft.privarex.download;

import android.content.Context;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Operator;
import com.arcsoft.privarex.database.CipherDbHelper;

import net.sqlcipher.database.SQLiteDatabase;

public class DownloadDbHelper extends CipherDbHelper {
    private static String getDbName() {
        return Operator.ChinaMobile == AppConfig.DefaultVideoSize ? "download" : "download.db";
    }

    /**
     * Raising this value makes onUpgrade wipe and rebuild the tables on the next open.
     */
    private static int getDbVersion() {
        return 24;
    }

    public DownloadDbHelper(Context context) {
        super(context, getDbName(), null, getDbVersion());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DownInfoEntry.SCHEMA.createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DownInfoEntry.SCHEMA.dropTables(db);
        onCreate(db);
    }
}
