/*
 * Keeps only the two times, as text with no setters, so any check against the clock must parse
 * them.
 */
package com.cmcc.hemuyi.iot.http.bean;

/** The start page shown while the current time lies between its valid and invalid times. */
public class LoadingPageBean {
    private String validTime;
    private String invalidTime;

    public String getValidTime() {
        return validTime;
    }

    public String getInvalidTime() {
        return invalidTime;
    }
}
