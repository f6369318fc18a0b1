/*
 * Reads string meta-data declared for the application or for the given activity, through
 * PackageManager with GET_META_DATA.
 */
package com.cmcc.hemuyi.iot.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MetaUtil {

    /**
     * The result is "" when the package lookup fails, and null when the key is absent, since
     * Bundle.getString returns null for a missing key.
     */
    public static String getApplicationMetaStr(Context context,String key){
        String strRes = "";
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            strRes = info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return strRes;
    }

    public static String getActivityMetaStr(Activity activity,String key){
        String strRes = "";
        try {
            ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(),PackageManager.GET_META_DATA);
            strRes = info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return strRes;
    }
}
