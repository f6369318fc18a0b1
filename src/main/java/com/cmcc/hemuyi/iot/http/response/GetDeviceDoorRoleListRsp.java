/*
 * Each object is a single entry; a list answer holds one per role.
 */
package com.cmcc.hemuyi.iot.http.response;

/** One role of a door lock's users. */
public class GetDeviceDoorRoleListRsp {
    public String roleId;
    public String roleName;
}
