/*
 * Reads the channel written into the installed APK with Walle's ChannelReader, returning null when
 * the APK path cannot be found or the APK carries no channel info.
 */
package com.arcsoft.privarex.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.ChannelReader;

import java.io.File;

public final class ChannelUtil {

    public static String getApkInfo(Context context) {
    	ChannelInfo channelInfo = openApk(context);
    	return channelInfo == null ? null : channelInfo.getChannel(); 
    }
    
    public static ChannelInfo openApk(Context context) {
    	String dir = getSourceDir(context); 
    	return TextUtils.isEmpty(dir) ? null : ChannelReader
    			.get(new File(dir));
    }
    
    private static String getSourceDir(Context context) {
    	// Any failure getting application info, a null context included, is caught and turns into
    	// null.
    	try {
            ApplicationInfo info = context.getApplicationInfo();
            return info == null ? null : info.sourceDir;
        } catch (Throwable t) {
        	return null;
        }
    }
}
