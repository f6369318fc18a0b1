/*
 * Both fields are public and read directly; there are no accessors.
 */
package com.cmcc.hemuyi.iot.http.response;

/** One of the user's feedback entries: its title and description, as sent with addHelpFeedback. */
public class MyFeedbackRsp {
    public String title;
    public String description;
}
