/*
 * Builds the configuration for the iot.db SQLite store and returns an xUtils DbManager for it.
 * Each call to getIotDb rewrites the one shared static config before opening it. A change of
 * schema version drops the whole database instead of migrating it.
 */
package com.cmcc.hemuyi.iot.db;

import com.arcsoft.privarex.IPCamApplication;

import org.xutils.DbManager;
import org.xutils.common.util.LogUtil;
import org.xutils.x;
import org.xutils.ex.DbException;

public class DbManagers {

    /**
     * Shared by every caller; getIotDb sets the same fields on this instance each time it runs.
     */
    public static DbManager.DaoConfig iotDbConfig = new DbManager.DaoConfig();

    public static DbManager getIotDb(){

        iotDbConfig.setDbName("iot.db")
                .setDbDir(IPCamApplication.getContext().getDatabasePath("iot.db").getParentFile())
                .setDbVersion(1)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                    }
                })
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion,
                                          int newVersion) {
                        try {
                            // Runs when the stored version differs from 1; all tables and data are
                            // discarded, and a failure is only logged.
                            db.dropDb();
                        } catch (DbException ex) {
                            LogUtil.e(ex.getMessage(), ex);
                        }
                    }
                });

        return x.getDb(iotDbConfig);
    }

}
