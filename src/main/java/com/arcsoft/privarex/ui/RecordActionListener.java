/*
 * Implementers supply share and download, while onEdit falls back to onDownload, so the edit
 * button downloads unless it is overridden.
 */
package com.arcsoft.privarex.ui;

import com.arcsoft.homelink.entity.RecordVideoInfo;

/** Actions of the multi-select bar on the first selected record. */
public interface RecordActionListener {
    void onShare(RecordVideoInfo info);

    void onDownload(RecordVideoInfo info);

    /** The bar's download/edit button; downloads the record. */
    default void onEdit(RecordVideoInfo info) {
        onDownload(info);
    }
}
