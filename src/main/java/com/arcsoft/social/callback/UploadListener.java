/*
 * Receives upload outcomes, each tagged by a type string such as youtube.
 */
package com.arcsoft.social.callback;

import java.io.IOException;

public interface UploadListener {
    void onComplete(String type,String url);
    void onError(String type, Exception e);
    void onIOException(String type, IOException e);
}
