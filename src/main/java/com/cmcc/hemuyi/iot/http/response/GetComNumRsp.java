/*
 * Its public int field stays 0 when the answer leaves the number out.
 */
package com.cmcc.hemuyi.iot.http.response;

/** Number of the user's related packages. */
public class GetComNumRsp {
    public int totalnum;
}
