/*
 * Marker interface that declares no methods.
 */
package com.arcsoft.ipcameratablet.recordedvideos;

public interface RecordedPageListener {
}
