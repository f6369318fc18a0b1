/*
 * Base SQLCipher open helper that builds a database file name and a key, then opens the database
 * during construction, so a subclass's onCreate or onUpgrade runs at that point. The key comes
 * from ProductInfo when AppConfig.USE_PRODUCT_KEY is set. Otherwise, on API levels above 15, it
 * comes from the AppConfig.DefaultVideoSize configuration. Every open goes through openReadable or
 * openWritable with that key. onCreate and onUpgrade are empty here and are left to subclasses.
 */
package com.arcsoft.privarex.database;

import android.content.Context;
import android.os.Build;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.ProductInfo;
import com.arcsoft.privarex.utils.PrefsHelper;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * 使用便携式加密数据库, 该类负责初始化
 */
public class CipherDbHelper extends SQLiteOpenHelper {

    /**
     * Key passed to SQLCipher on every open. It keeps this initial value when neither branch of
     * loadPassword applies.
     */
    private String password = "";
    /**
     * Static cache of the stored SystemVersion, shared by all instances, so the preferences are
     * read only while it is still negative.
     */
    private static int cachedSystemVersion = -1;

    public CipherDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // The suffix has to be computed before super runs, because it becomes part of the file
        // name.
        super(context, name + buildDatabaseSuffix(context), factory, version);
        loadPassword(context);
        // loadLibs must run before the first open. openReadable then opens the file at once with
        // the loaded key.
        SQLiteDatabase.loadLibs(context);
        openReadable();
    }

    private void loadPassword(Context context) {
        if (AppConfig.USE_PRODUCT_KEY) {
            ProductInfo productInfo = ProductInfo.getInstance();
            productInfo.load(context);
            password = productInfo.getKey();
        } else if (android.os.Build.VERSION.SDK_INT > 15) {
            // 系统版本大于 15 时使用运营商配置的密钥
            AppConfig.DefaultVideoSize.init(context);
            password = AppConfig.DefaultVideoSize.getKey();
        }
    }

    /**
     * 按系统版本为数据库文件名生成后缀, 版本 15 以前与以后分开
     */
    private static String buildDatabaseSuffix(Context context) {
        // Worked cases: on API 23 with nothing stored, it stores 23 and returns ".23". On API 23
        // with 14 stored, it stores 23 and returns ".23", a new file. On API 14 with 14 stored, it
        // returns "". With 21 stored, it returns ".21" even after a system update.
        if (AppConfig.SEPARATE_DB_BY_SDK) {
            PrefsHelper general = PrefsHelper.open(context, "GeneralInfo");
            if (cachedSystemVersion < 0) {
                cachedSystemVersion = general.get("SystemVersion", 0);
            }
            if (cachedSystemVersion <= 0) {
                general.put("SystemVersion", Build.VERSION.SDK_INT).commit();
                return "." + Build.VERSION.SDK_INT;
            }
            if (cachedSystemVersion <= 15 && Build.VERSION.SDK_INT > 15) {
                general.put("SystemVersion", Build.VERSION.SDK_INT).commit();
                return "." + Build.VERSION.SDK_INT;
            }
            // A stored level above 15 keeps using the suffixed file chosen when it was stored.
            if (cachedSystemVersion > 15) {
                return "." + cachedSystemVersion;
            }
        }
        // Falls through to no suffix when the separation flag is off or the stored level is 15 or below.
        return "";

    }

    public SQLiteDatabase openReadable() {
        return super.getReadableDatabase(password);
    }

    public SQLiteDatabase openWritable() {
        return super.getWritableDatabase(password);
    }

    /**
     * Always opens for writing.
     */
    public SQLiteDatabase getDatabase() {
        return openWritable();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
