/*
 * Plain mutable holder for one stored item: path, title, thumbnail, a numeric kind, size and
 * status, each read and written through a getter and setter. status starts at 0, and the other
 * fields stay null or 0 until set.
 */
package com.arcsoft.privarex.data;

public class StorageItem {
    private String path;
    private String title;
    private String thumbnail;
    private int kind;
    private long size;
    private int status = 0;

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
