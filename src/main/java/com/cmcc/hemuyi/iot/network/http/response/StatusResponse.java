/*
 * Holds a single status string; nothing here interprets its values.
 */
package com.cmcc.hemuyi.iot.network.http.response;

public class StatusResponse {

    public String status;
}
