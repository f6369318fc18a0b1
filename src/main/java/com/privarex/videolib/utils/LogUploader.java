/*
 * One shared instance points CameraLogger's output at a named file under the app's files/calllog
 * folder. startLog always detaches the previous sink first, and both methods share one lock, so a
 * start and a stop never interleave.
 */
package com.privarex.videolib.utils;

import com.privarex.library.camera.log.CameraLogger;

import org.webrtc.ContextUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** Writes the call's log lines (CameraLogger) to a file in the app's files/calllog while a call runs. */
public class LogUploader {
    private static final LogUploader instance = new LogUploader();

    public static LogUploader getInstance() {
        return instance;
    }

    public synchronized void startLog(String fileName) {
        stopLog();
        File dir = new File(ContextUtils.getApplicationContext().getFilesDir(), "calllog");
        dir.mkdirs();
        try {
            // The writer opens in append mode, so starting again with the same file name adds to
            // the earlier lines.
            CameraLogger.setSink(new FileWriter(new File(dir, fileName), true));
        } catch (IOException e) {
            CameraLogger.log("LogUploader", "cannot open log file: " + e);
        }
    }

    public synchronized void stopLog() {
        CameraLogger.setSink(null);
    }
}
