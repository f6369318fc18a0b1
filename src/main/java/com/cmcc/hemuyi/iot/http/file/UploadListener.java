package com.cmcc.hemuyi.iot.http.file;

/**
 * Called repeatedly while a request body is being sent.
 */
public interface UploadListener {
    /**
     * @param currentLength current request bytes
     * @param totalLength   total request bytes
     */
    void onRequestProgress(long currentLength, long totalLength);
}
