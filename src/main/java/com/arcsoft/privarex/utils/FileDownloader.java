/*
 * Downloads one URL to a file with a blocking HTTP GET, resuming from a byte offset through a
 * Range header when the offset is positive. It sets headers and timeouts on the request and asks
 * the optional DownloadGate before connecting, after the response and before each read. It then
 * streams into a RandomAccessFile through a pooled 32 KB buffer. Progress reaches the
 * DownloadListener at most once per second. The finally block reports onError on failure and
 * onFinished on every exit. errorType records the cause: 1 means too little space, 2 a rejected
 * HTTP status, and 5 a gate stop or a short stream.
 */
package com.arcsoft.privarex.utils;

import android.util.Log;

import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.analytics.FlowInfo;
import com.arcsoft.privarex.download.DownloadTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class FileDownloader {

    private DownloadListener listener;

    private String url;

    /**
     * Reset to 0 when the server answers 200, so the file is then written from its beginning.
     */
    private long startOffset; // 断点续传开始点

    /**
     * -2 until a response is seen and -1 when the server sends no length. After success it holds
     * the final file size.
     */
    private long totalLength; // 需要下载的总字节数(includes offset).

    private final File outputFile;

    /**
     * Reason code of the last failure, passed to onError and onFinished. It stays 0 when an
     * exception ends the run.
     */
    private int errorType = 0;

    private final DownloadGate gate;

    private AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * Optional task that is marked waiting when the stream ends before the expected total size.
     */
    private DownloadTask fallbackListener;

    public FileDownloader(String url, long startOffset, File output,
            DownloadListener listener, DownloadGate gate) {
        // Defaults: length not yet known (-2), logging on, a 20 s connect timeout and a 30 s read
        // timeout.
        totalLength = -2;
        logEnabled = true;
        connectTimeout = 20000;
        readTimeout = 30000;
        this.url = url;
        this.startOffset = startOffset;
        outputFile = output;
        this.listener = listener;
        this.gate = gate;
        fallbackListener = null;
    }

    public long getTotalLength() {
        return totalLength;
    }

    private boolean logEnabled;
    private int connectTimeout;
    private int readTimeout;

    public void setFallbackListener(DownloadTask fallbackListener) {
        this.fallbackListener = fallbackListener;
    }

    public boolean download() {
        Logger.debug("FileDowner", String.format(
                "FileDowner start: url=[%s], out=[%s]", new Object[] { url,
                        outputFile.getAbsolutePath() }));
        boolean successFlag = false;
        InputStream is = null;
        RandomAccessFile raf = null;
        // The borrowed buffer is returned in the finally block on every exit path.
        BufferPool bufferPool = BufferPool.obtain();
        long totalSize = 0;
        long doneSize = 0;
        HttpResponse httpResponse = null;
        HttpGet httpGet = null;

        try {
            // If the directories cannot be created, opening the RandomAccessFile later throws, and
            // the generic exception handler ends the run.
            if (outputFile.getParentFile() != null
                    && !outputFile.getParentFile().exists()) {
                outputFile.getParentFile().mkdirs();
            }
            httpGet = new HttpGet(url);
            httpGet.addHeader("Connection", "close");
            // For example, an offset of 4096 sends Range: bytes=4096-, which requests everything
            // from that byte to the end.
            if (startOffset > 0) {
                // 断点续传
                httpGet.addHeader("Range",
                        String.format("bytes=%d-", startOffset));
            }

            Map<String, String> flowAnalyticsHeaders = FlowInfo
                    .buildFlowInfoMap(IPCamApplication.getContext());
            for (String k : flowAnalyticsHeaders.keySet()) {
                httpGet.addHeader(k, flowAnalyticsHeaders.get(k));
            }

            HttpParams httpParams = new BasicHttpParams();
            // On close the socket lingers for up to 5 seconds. The connect and read timeouts come
            // from the values set in the constructor.
            httpParams.setIntParameter(CoreConnectionPNames.SO_LINGER, 5);
            HttpConnectionParams.setConnectionTimeout(httpParams,
                    connectTimeout);
            HttpConnectionParams.setSoTimeout(httpParams, readTimeout);

            // The first gate check happens before any network traffic, and a stop here is reported
            // as errorType 5.
            if ((gate != null) && (!gate.shouldContinue(this))) {
                this.errorType = 5;
                return false;
            }

            httpResponse = HttpUtils.createHttpClient(httpParams).execute(httpGet);

            int httpStatusCode = httpResponse.getStatusLine().getStatusCode();
            // Only 200 and 206 proceed. Any other status falls through to errorType 2 below.
            if ((httpStatusCode == 200) || (httpStatusCode == 206)) {
                if (httpStatusCode == 200) {
                    // 服务器忽略Range, 返回完整内容, 从头写入
                    startOffset = 0;
                }
                if ((gate != null) && (!gate.shouldContinue(this))) {
                    this.errorType = 5;
                    return false;
                }

                long contentLength = httpResponse.getEntity()
                        .getContentLength();
                // Example: a 206 response for offset 4096 with Content-Length 10000 gives a total
                // of 14096. The space check below then asks for only the 10000 bytes still to
                // fetch.
                if (contentLength > 0) {
                    if (startOffset > 0)
                        totalSize = (startOffset + contentLength);
                    else {
                        totalSize = contentLength;
                    }
                    totalLength = totalSize;

                    if (listener != null)
                        listener.onTotalSize(totalSize);

                    if (!StorageUtils.hasEnoughSpace(totalSize - startOffset)) {
                        if (logEnabled) {
                            Logger.warn(
                                    "FileDowner",
                                    String.format("FileDowner start: unenough space"));
                        }
                        this.errorType = 1;
                        return false;
                    }
                } else {
                    // With no usable length, the listener is told -1 and totalSize stays 0, so the
                    // file is not pre-sized.
                    totalLength = -1;
                    if (listener != null)
                        listener.onTotalSize(totalLength);
                }
                long lastProgressTime;
                is = new BufferedInputStream(httpResponse.getEntity()
                        .getContent());

                raf = new RandomAccessFile(outputFile, "rw");
                if (totalSize > 0) {
                    // Pre-sizes the file to the full expected length, so writes starting at the
                    // resume offset land inside it.
                    raf.setLength(totalSize);
                }
                // Writing starts at the resume offset, which is 0 after a 200 response.
                raf.seek(startOffset);

                lastProgressTime = System.currentTimeMillis();
                do {
                    if ((gate != null) && (!gate.shouldContinue(this))) {
                        this.errorType = 5;
                        return false;
                    }
                    // A read timeout throws here and ends the run in the generic exception
                    // handler.
                    int len = is.read(bufferPool.data);
                    if (len == -1) {
                        Log.i("FileDowner", "doneSize :" + (startOffset + doneSize)
                                + "totalSize :" + totalSize);
                        // The stream ended early, for example 4096 + 6000 bytes against 14096
                        // expected. When the length was unknown, totalSize is 0, so any end of
                        // stream counts as complete.
                        if (startOffset + doneSize < totalSize) {
                            errorType = 5;
                            if (fallbackListener != null) {
                                fallbackListener.markWaiting();
                            }
                            return false;
                        }
                        // On success the resume offset is added back, so totalLength becomes the
                        // full file size, for example 4096 + 10000 = 14096.
                        if (startOffset + doneSize >= totalSize) {
                            successFlag = true;
                            if (startOffset > 0)
                                doneSize += startOffset;
                            totalLength = doneSize;
                        } else {
                            errorType = 3;
                            successFlag = false;
                        }
                        return successFlag;
                    }

                    raf.write(bufferPool.data, 0, len);
                    doneSize += len;
                    long now = System.currentTimeMillis();
                    // Reports the absolute position in the file, at most once per second, so the
                    // last partial second is never reported before completion.
                    if ((listener != null)
                            && (now - lastProgressTime >= 1000)) {
                        listener.onProgress(startOffset + doneSize);
                        lastProgressTime = now;
                    }

                } while (!cancelled.get());

                // Leaving the loop through the cancelled flag returns false and leaves errorType
                // unchanged.
                return false;
            }

            if (logEnabled) {
                Logger.warn(
                        "FileDowner",
                        String.format(
                                "FileDowner start: http error, code=%s", new Object[] { Integer
                                        .valueOf(httpStatusCode) }));
            }
            this.errorType = 2;
            return false;
        } catch (Exception ex) {
            if (logEnabled)
                Logger.error("FileDowner", "FileDowner start, occur unexpected error: "
                        + ex.getMessage());
            ex.printStackTrace();
            return false;
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
            return false;
        } finally {
            if (httpResponse != null) {
                try {
                    // Closes the streaming content before abort, so the response body is released
                    // on every exit, success included.
                    consumeEntity(httpResponse.getEntity());
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }

            if (httpGet != null) {
                httpGet.abort();
            }
            try {
                if (raf != null)
                    raf.close();
                if (is != null)
                    is.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }

            // The buffer returns to the pool only after the stream and file are closed, so no read
            // can still be filling it.
            bufferPool.recycle();
            if (listener != null) {
                if (logEnabled) {
                    Logger.info("FileDowner", String.format(
                            "FileDowner start: successFlag=[%s], errorType=[%s]", new Object[] {
                                    Boolean.valueOf(successFlag),
                                    Integer.valueOf(errorType) }));
                }
                // A failure produces onError before onFinished, and onFinished is called on every
                // exit, including gate stops.
                if (!successFlag)
                    listener.onError(errorType);

                listener.onFinished(this, successFlag, errorType);
            }
        }
    }

    /**
     * Only streaming entities hold an open stream. Null or non-streaming entities need no release.
     */
    private static void consumeEntity(HttpEntity entity) throws IOException {
        if ((entity == null) || (!entity.isStreaming())) {
            return;
        }
        InputStream inputStream = entity.getContent();
        if (inputStream != null)
            inputStream.close();
    }

}
