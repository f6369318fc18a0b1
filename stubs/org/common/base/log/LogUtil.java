// Stand-in for org.common.base.log.LogUtil, a logger from a library no Maven registry serves:
// debug lines go to android.util.Log.
package org.common.base.log;

import android.util.Log;

public class LogUtil {
    public static void debug(String msg) {
        Log.d("LogUtil", String.valueOf(msg));
    }
}
