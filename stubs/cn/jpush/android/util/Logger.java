// Stand-in for the JPush SDK, which no Maven registry serves: its logger, over android.util.Log.
package cn.jpush.android.util;

import android.util.Log;

public class Logger {
    public static void debug(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void warn(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }
    public static void error(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
}
