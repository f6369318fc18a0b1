/*
 * Plain mutable holder for one media entry's page index, title, link, image link, duration and
 * description, all set through setters with no checks; unset strings stay null and unset numbers
 * stay zero.
 */
package com.arcsoft.privarex.data;

public class MediaInfo {
    private int pageIndex;
    private String title;
    private String url;
    private String imageUrl;
    private int duration;
    private String description;

    public MediaInfo() {
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
