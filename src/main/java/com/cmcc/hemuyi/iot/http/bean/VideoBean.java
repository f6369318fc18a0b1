/*
 * Holds one video item for display. The counts are strings and are shown as given. id and mac can
 * be set but have no getters, while the image, title, play count and like count can be both read
 * and written, so code can build or update an item itself.
 */
package com.cmcc.hemuyi.iot.http.bean;

/** A video of the video square as the list shows it. */
public class VideoBean {
    private String id;
    private String mac;
    private String imgUrl;
    private String playAmount;
    private String thumbUpAmount;
    private String title;

    public void setId(String id) {
        this.id = id;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPlayAmount() {
        return playAmount;
    }

    public void setPlayAmount(String playAmount) {
        this.playAmount = playAmount;
    }

    public String getThumbUpAmount() {
        return thumbUpAmount;
    }

    public void setThumbUpAmount(String thumbUpAmount) {
        this.thumbUpAmount = thumbUpAmount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
