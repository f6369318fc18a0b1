/*
 * Holds upgrade details, all as strings, including size and version.
 */
package com.cmcc.hemuyi.iot.network.http.response;

public class UpgradeInfoResponse {

    public String description;
    public String flag;
    public String size;
    public String version;
}
