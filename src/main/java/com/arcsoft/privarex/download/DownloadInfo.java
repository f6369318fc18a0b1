/*
 * Holds one download row's URL, name and save path, plus the fileId that parseFileId reads from
 * the URL's fileId query parameter.
 */
package com.arcsoft.privarex.download;

public class DownloadInfo {
    private String fileId;
    public String name;
    public String savePath;
    public String url;

    DownloadInfo() {
    }

    /**
     * Call after url is set; until then getFileId returns null.
     */
    public void parseFileId() {
        this.fileId = DownloadManager3.getQueryParam(this.url, "fileId");
    }

    public String getFileId() {
        return this.fileId;
    }
}
