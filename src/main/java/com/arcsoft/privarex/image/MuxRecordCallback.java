/*
 * Reports whether a recording saved an mp4 file, and where.
 */
package com.arcsoft.privarex.image;

/**
 * Result of a local recording: whether an mp4 file was saved, and its path.
 */
public interface MuxRecordCallback {
    void onRecordResult(boolean saved, String path);
}
