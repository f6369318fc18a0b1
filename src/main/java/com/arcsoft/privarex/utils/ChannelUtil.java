package com.arcsoft.privarex.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.File;

public final class ChannelUtil {

    public static String getApkInfo(Context context) {
    	// Null when the APK path is unknown or the APK cannot be opened.
    	com.c.a.a.b c = openApk(context);
    	return c == null ? null : c.a(); 
    }
    
    public static com.c.a.a.b openApk(Context context) {
    	String dir = getSourceDir(context); 
    	return TextUtils.isEmpty(dir) ? null : com.c.a.a.c
    			.a(new File(dir));
    }
    
    /**
     * Any Throwable while reading the application info yields null instead of propagating.
     */
    private static String getSourceDir(Context context) {
    	try {
            ApplicationInfo info = context.getApplicationInfo();
            return info == null ? null : info.sourceDir;
        } catch (Throwable t) {
        	return null;
        }
    }
}
