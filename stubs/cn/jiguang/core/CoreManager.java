// Stand-in for the JPush core (JCore) SDK, which no Maven registry serves: its info logger.
package cn.jiguang.core;

import android.util.Log;

public class CoreManager {
    public static void i(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
}
