/*
 * Encrypted helper for the app's cache database at schema version 26, with a file name that
 * depends on the configured operator. onCreate builds all five tables. onUpgrade creates the group
 * table when crossing version 25 and rebuilds the camera table when crossing 26. For target
 * versions below 25 it drops everything and recreates the tables through onCreate.
 */
package com.arcsoft.privarex.database;

import android.content.Context;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.Operator;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 数据库管理
 */
public class ManagerDbHelper extends CipherDbHelper {

    private final static String tag = "ManagerXDBHelper";
    
    public ManagerDbHelper(Context context) {
        super(context, getDatabaseName(), null, getDatabaseVersion());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        new ThumbCacheTable(db).createTable();
        new PurchasedTable(db).createTable();
        new CameraDbAdapter(db).createTable();
        new PtzFavoriteTable(db).createTable();
        new CameraGroupTable(db).createTable();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.debug(tag, String.format("onUpgrade, old=[%s], new=[%s]", oldVersion, newVersion));

        // For example, upgrading from 24 to 26 runs this step and the next. The result is a new
        // empty group table and a rebuilt camera table, while the thumbcache, purchased and
        // ptzfavorite tables keep their rows.
        if ((oldVersion < 25) && (newVersion >= 25)) {
            new CameraGroupTable(db).createTable();
        }
        
        if ((oldVersion < 26) && (newVersion >= 26)) {
            // The drop comes before the create so that the new camera schema replaces the old one.
            // Every cached camera row is lost in the process.
            new CameraDbAdapter(db).dropTable();
            new CameraDbAdapter(db).createTable();
        }

        // Target versions below 25: the group table is dropped only if the old version had it.
        // onCreate then creates all five tables, cameraGroup included.
        if (newVersion < 25) {
            new ThumbCacheTable(db).dropTable();
            new PurchasedTable(db).dropTable();
            new CameraDbAdapter(db).dropTable();
            new PtzFavoriteTable(db).dropTable();
            if (oldVersion >= 25) {
                new CameraGroupTable(db).dropTable();
            }
            onCreate(db);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    private static String getDatabaseName() {
        // The name is "camera" when AppConfig.DefaultVideoSize equals the operator compared here,
        // and "camera.db" otherwise. CipherDbHelper may then append its version suffix.
        if (Operator.ChinaMobile == AppConfig.DefaultVideoSize) {
            return "camera";
        }
        return "camera.db";
    }

    private static int getDatabaseVersion() {
        return 26;
    }
}
