/*
 * Read-only holder of one pop-up: its id, name, image and link addresses, and the two times. The
 * times are text and must be parsed before they can be compared with the clock.
 */
package com.cmcc.hemuyi.iot.http.bean;

/** A pop-up shown on the home page while the current time lies between its valid and invalid times. */
public class IndexPopupBean {
    private String id;
    private String name;
    private String imgUrl;
    private String linkUrl;
    private String validTime;
    private String invalidTime;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getValidTime() {
        return validTime;
    }

    public String getInvalidTime() {
        return invalidTime;
    }
}
