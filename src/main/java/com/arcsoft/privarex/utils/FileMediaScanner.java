/*
 * Asks the media scanner to index one file. The constructor connects, the connected callback
 * starts a scan of the file's absolute path with no MIME type, and the completion callback
 * disconnects and drops both references. Until that callback runs, the connection holds this
 * instance as its client.
 */
package com.arcsoft.privarex.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class FileMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    private File file;

    private MediaScannerConnection scanner;

    public FileMediaScanner(Context context, File file) {
        this.file = file;
        scanner = new MediaScannerConnection(context, this);
        scanner.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        scanner.scanFile(file.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        scanner.disconnect();
        scanner = null;
        file = null;
    }

}
