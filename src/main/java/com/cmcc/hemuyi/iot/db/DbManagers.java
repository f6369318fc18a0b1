package com.cmcc.hemuyi.iot.db;

import com.arcsoft.privarex.AppConfig;

import org.c.a_2;
import org.c.b.b.e;
import org.c.c_2;
import org.c.e.b_2;

public class DbManagers {

    /**
     * The shared builder is reconfigured on every getIotDb call, so later calls overwrite any
     * settings changed elsewhere.
     */
    public static a_2.a_3 iotDbConfig = new a_2.a_3();

    public static a_2 getIotDb(){

        iotDbConfig.a("iot.db")
                .b(AppConfig.storage.getDbDir())
                .a(1)
                .a(new a_2.b_2() {
                    @Override
                    public void onDbOpened(a_2 db) {
                    }
                })
                .a(new a_2.c_2() {
                    @Override
                    public void onUpgrade(a_2 db, int oldVersion,
                                          int newVersion) {
                        try {
                            db.b();
                        } catch (b_2 ex) {
                            e.b(ex.getMessage(), ex);
                        }
                    }
                });

        return c_2.a(iotDbConfig);
    }

}
