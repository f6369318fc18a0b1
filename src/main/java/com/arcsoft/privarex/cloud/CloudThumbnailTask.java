/*
 * Refreshes one camera's cached thumbnail in a loop until cancel() is called. Each pass gets image
 * bytes in one of two ways: from a relay TcpBuffer snapshot, when both static TcpBufferManager
 * flags are on, or else from a cloud download. It writes them to a fixed cache file, records
 * analytics steps on success and broadcasts the result. It then sleeps for the rest of
 * AppConfig.thumbnailInterval. The cancelled flag and the lock object are shared with cancel():
 * the flag stops the loop and any download in progress, and notifying the lock cuts the interval
 * wait short.
 */
package com.arcsoft.privarex.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.Task;
import com.arcsoft.privarex.analytics.ConnectionStep;
import com.arcsoft.privarex.analytics.EventType;
import com.arcsoft.privarex.analytics.ShowTimeMetric;
import com.arcsoft.privarex.analytics.StatisticUtils;
import com.arcsoft.privarex.analytics.StatsReporter;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.image.TcpBuffer;
import com.arcsoft.privarex.image.TcpBufferFactory;
import com.arcsoft.privarex.image.TcpBufferManager;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DownloadGate;
import com.arcsoft.privarex.utils.FileCipher;
import com.arcsoft.privarex.utils.FileDownloader;

import java.io.File;
import java.io.FileOutputStream;

public class CloudThumbnailTask implements Task {
    private final String TAG = "GetDevicePreviewFromCloudTask";

    private Context context;
    private final CameraInfo cameraInfo;
    private String srcId;
    private String ownerId;
    /**
     * Written by prepare() and cancel(), and read by the doWork loop and by continueCheck on the
     * downloader's side.
     */
    boolean cancelled = false;
    /**
     * Used only for the interval wait in doWork and the notifyAll in cancel().
     */
    private Object lock = new Object();

    public CloudThumbnailTask(Context context, CameraInfo cameraInfo, String ownerId) {
        this.context = context;
        this.cameraInfo = cameraInfo;
        this.ownerId = ownerId;
        // The camera serial number names the cache file, tags the analytics events and the
        // broadcast, and is returned by getTag().
        this.srcId = cameraInfo.getSerialNumber();
    }

    @Override
    public void prepare()
    {
        Logger.error(TAG, "Pre Run the thumbnail task " + srcId);
        cancelled = false;
    }

    @Override
    public void run() {
        TcpBuffer wrapper = null;
        try {
            // Unless both flags are true, wrapper stays null and every pass takes the
            // FileDownloader branch instead.
            if(TcpBufferManager.relayCacheEnabled && TcpBufferManager.verboseLogEnabled)
            {
                wrapper = TcpBufferManager.getRelayBuffer(TcpBufferFactory.createTcpBuffer(context, cameraInfo), false, TAG);
                Logger.error(TAG, "create buffer wrapper " + srcId);
            }
            doWork(wrapper);
            Logger.error(TAG, "do job wrapper" + srcId);
        } finally {
            // Disables audio on the relay buffer once doWork returns, whether it ended by cancel
            // or by an exception.
            if(wrapper != null) {
                wrapper.setAudioEnabled(false);
                Logger.error(TAG, "close wrapper " + srcId);
            }


        }
    }

    private void doWork(final TcpBuffer wrapper) {
        Logger.info(TAG, "GetDevicePreviewFromCloudTask start, srcId=" + srcId);
        // Resolved once for all passes; if creating the file threw, this is null, each pass then
        // fails inside the try and a failure is broadcast.
        String path = resolveCachePath(srcId);

        while (!cancelled) {
            StatisticUtils.recordWithTag(srcId, EventType.UpdateCameraThumbnail, ConnectionStep.Step1, String.format("via full relay, srcId=[%s]", srcId));

            boolean result = false;
            FileOutputStream fos = null;
            // Taken before the attempt so the wait below subtracts the time the attempt itself
            // took.
            long t0 = System.currentTimeMillis();
            byte[] payload = null;
            try {
                if (wrapper != null) {
                    // Locking the buffer keeps this read from interleaving with other code that
                    // synchronizes on the same TcpBuffer.
                    synchronized (wrapper) {
                        payload = wrapper.getSnapshot();
                    }

                    // A null or empty snapshot writes nothing and leaves result false, so a
                    // failure is broadcast for this pass.
                    if (payload != null && payload.length > 0) {

                        try {
                            fos = new FileOutputStream(path);
                            fos.write(payload);
                            fos.flush();
                            result = true;
                        } finally {
                            if(fos != null) fos.close();
                            wrapper.setAudioData(payload);
                        }

                    }
                } else {
                    FileDownloader downloader =
                            new FileDownloader(ownerId, 0L, new File(path), null,  continueCheck);
                    result = downloader.download();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {

                if (result) {
                    Logger.info(TAG, "GetDevicePreviewFromCloudTask success, srcId=" + srcId);
                    StatisticUtils.recordWithTag(srcId, EventType.UpdateCameraThumbnail, ConnectionStep.Step2, String.format("via full relay, srcId=[%s]", srcId));
                    StatisticUtils.recordStep(EventType.GetFirstThumbnail, ConnectionStep.Step2);
                    StatsReporter.recordResult(ShowTimeMetric.GetFirstThumbnail, true);
                    // Applied before the broadcast below, so receivers are pointed at the file
                    // after FileCipher has processed it.
                    FileCipher.xorFile(path);
                } else {
                    Logger.error(TAG, "GetDevicePreviewFromCloudTask failed , srcId=" + srcId);
                }

                // After a cancel nothing is broadcast; otherwise the result is sent after a fixed
                // 200 ms delay.
                if (!cancelled) {
                    SystemClock.sleep(200);
                    broadcastResult(result, path);
                }
            }

            long t1 = System.currentTimeMillis();
            // Milliseconds left in the interval: with an interval of 1000 and a pass of 300, it
            // waits 700; a pass longer than the interval gives a value of zero or less, and the
            // next pass starts at once.
            long duration = AppConfig.thumbnailInterval - (t1 - t0);
            if (duration > 0 && !cancelled) {
                try
                {
                    synchronized (lock) {
                        // A timed wait rather than a sleep, so the notifyAll in cancel() can wake
                        // it early and the loop condition then ends the loop.
                        lock.wait(duration);
                    }
                } catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        Logger.info(TAG, "GetDevicePreviewFromCloudTask stopped, srcId=" + srcId
            + "wrapper = " + wrapper);
    }

    /**
     * Consulted by FileDownloader during a download; it returns false once the task is cancelled.
     */
    private DownloadGate continueCheck = new DownloadGate() {
        @Override
        public boolean shouldContinue(FileDownloader downloader) {
            return !cancelled;
        }
    };

    private void broadcastResult(boolean result, String path) {
        // The path is sent even when result is false, so receivers must check the result flag
        // before reading the file.
        Intent intent = new Intent("com.cmcc.hemuyi.GetDevicePreview");
        intent.putExtra("com.cmcc.hemuyi.src", srcId);
        intent.putExtra("com.cmcc.hemuyi.OperationResult", result);
        intent.putExtra("com.cmcc.hemuyi.path", path);
        context.sendBroadcast(intent);
    }

    /**
     * Creates the thumbnail directory and an empty file if they are missing, then returns the
     * absolute path, or null if any step threw.
     */
    private String resolveCachePath(String cameraId) {
        String filepath = null;
        try {
            File file = new File(DeviceUtils.getThumbnailDir(context));
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(DeviceUtils.getThumbnailPath(context, cameraId));
            if (!file.exists()) {
                file.createNewFile();
            }

            filepath = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return filepath;
    }

    @Override
    public String getTag() {
        return srcId;
    }

    @Override
    public String getName() {
        return ownerId;
    }

    @Override
    public void cancel() {
        // The flag is set before the notify, so the woken loop sees it and exits instead of
        // starting another pass.
        cancelled = true;
        try {
            synchronized (lock) {
                lock.notifyAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
