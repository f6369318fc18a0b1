/*
 * One private field with only a getter; getAutomateId returns null until filled.
 */
package com.cmcc.hemuyi.iot.http.response;

/** Answer to adding an automation: the id the platform gave it. */
public class UpdateAutomateRsp {
    private String automateId;

    public String getAutomateId() {
        return automateId;
    }
}
