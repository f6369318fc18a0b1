/*
 * Static logger that sends each message to logcat at debug level and, while a Writer is set,
 * appends a timestamped line to it. Both methods synchronize on the class, so lines and sink swaps
 * never interleave.
 */
package com.privarex.library.camera.log;

import android.util.Log;

import java.io.IOException;
import java.io.Writer;

/** Log of the call and camera code: to logcat, and to the call's log file while one is open. */
public class CameraLogger {
    private static Writer sink;

    public static synchronized void setSink(Writer writer) {
        // The previous sink is closed before it is replaced; passing null only closes it.
        if (sink != null) {
            try {
                sink.close();
            } catch (IOException ignored) {
            }
        }
        sink = writer;
    }

    public static synchronized void log(String tag, String message) {
        Log.d(tag, message);
        if (sink != null) {
            try {
                // Each line is the milliseconds timestamp, the tag and the message, and it is
                // flushed at once so it reaches the file.
                sink.write(System.currentTimeMillis() + " " + tag + ": " + message + "\n");
                sink.flush();
            } catch (IOException e) {
                // After one write failure the sink is dropped, and later messages go to logcat
                // only.
                sink = null;
            }
        }
    }
}
