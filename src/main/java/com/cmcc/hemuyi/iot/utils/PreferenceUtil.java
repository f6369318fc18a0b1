/*
 * Writes and reads single typed values in a caller-supplied SharedPreferences; getters return the
 * supplied default for a missing key.
 */
package com.cmcc.hemuyi.iot.utils;

import android.content.SharedPreferences;

public class PreferenceUtil {

    /**
     * Every setter calls commit, which writes to disk synchronously on the calling thread; its
     * boolean result is not returned.
     */
    public static void setBoolean(SharedPreferences sp, String key, boolean value){
        sp.edit().putBoolean(key,value).commit();
    }

    public static void setString(SharedPreferences sp, String key, String value){
        sp.edit().putString(key,value).commit();
    }
    /**
     * Reading a key stored with a different type throws ClassCastException.
     */
    public static boolean getBoolean(SharedPreferences sp,String key,boolean def){
        return sp.getBoolean(key,def);
    }

    public static String getString(SharedPreferences sp,String key,String defValue){
        return sp.getString(key,defValue);
    }

    public static void setInt(SharedPreferences sp, String key, int value){
        sp.edit().putInt(key,value).commit();
    }

    public static int getInt(SharedPreferences sp,String key,int defValue){
        return sp.getInt(key,defValue);
    }

    public static void setLong(SharedPreferences sp, String key, long value){
        sp.edit().putLong(key,value).commit();
    }

    public static long getLong(SharedPreferences sp,String key,long defValue){
        return sp.getLong(key,defValue);
    }
}
