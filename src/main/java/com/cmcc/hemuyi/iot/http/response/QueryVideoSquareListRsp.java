/*
 * Read-only holder: six private strings with getters and no setters, so nothing here sets them and
 * each getter returns null until filled. Play and thumb-up amounts are strings, so callers must
 * parse them before doing arithmetic.
 */
package com.cmcc.hemuyi.iot.http.response;

/** One video of the video square. */
public class QueryVideoSquareListRsp {
    private String id;
    private String title;
    private String imgUrl;
    private String mac;
    private String playAmount;
    private String thumbUpAmount;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getMac() {
        return mac;
    }

    public String getPlayAmount() {
        return playAmount;
    }

    public String getThumbUpAmount() {
        return thumbUpAmount;
    }
}
