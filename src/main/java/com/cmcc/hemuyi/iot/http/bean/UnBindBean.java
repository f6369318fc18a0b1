/*
 * Read-only row of the unbind list. status is a plain int code, so values other than 0, 1 and 2
 * carry no meaning here. createTime is kept as text.
 */
package com.cmcc.hemuyi.iot.http.bean;

/** One unbind application: status 0 waiting, 1 unbound, 2 refused (with the reason). */
public class UnBindBean {
    private String mac;
    private int status;
    private String createTime;
    private String refusalReason;

    public String getMac() {
        return mac;
    }

    public int getStatus() {
        return status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getRefusalReason() {
        return refusalReason;
    }
}
